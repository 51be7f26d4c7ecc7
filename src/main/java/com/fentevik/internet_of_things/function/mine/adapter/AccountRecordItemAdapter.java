/*
 * Binds a list of flowmeter renewal records to rows of item_flowmeter_record_list for a ListView.
 * Each row shows the record's sn and expireDate, each in two places, a fixed renewal label, and
 * the renewal amount converted from fen; an empty sn or date shows "-". The list is given at
 * construction and replaced through update, which triggers a redraw.
 */
package com.fentevik.internet_of_things.function.mine.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.function.mine.bean.RenewRecordRespBean;
import com.fentevik.internet_of_things.utils.StringFetcher;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class AccountRecordItemAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference; update swaps in a new list rather than copying entries.
     */
    private ArrayList<RenewRecordRespBean.DataBean.ListBean> mList;

    public AccountRecordItemAdapter(Context context, ArrayList<RenewRecordRespBean.DataBean.ListBean> list){
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    public ArrayList<RenewRecordRespBean.DataBean.ListBean> getLists(){
        // Returns the live list, or a new empty list when none is set, so edits to the result
        // change the adapter's data only in the first case.
        return  mList == null ? new ArrayList<RenewRecordRespBean.DataBean.ListBean>() : mList;
    }
    public void update(ArrayList<RenewRecordRespBean.DataBean.ListBean> list){
        this.mList = list;
        // Makes the ListView call getCount and getView again for the new list.
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int i) {
        return mList == null ? null :mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are positions, so they change when the list is replaced.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A new row is inflated and its holder attached only when no old view is offered;
        // otherwise the holder stored in the view's tag is reused.
        if(view == null) {
            view = View.inflate(mContext, R.layout.item_flowmeter_record_list, null);
            // The holder constructor already tags the view with itself, so the following setTag
            // stores the same object again.
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Every text field is set on each bind, using "-" for empty values, so nothing carries
        // over from a recycled row.
        if(!TextUtils.isEmpty(mList.get(i).sn)){
            viewHolder.item_content1.setText(mList.get(i).sn);
        } else {
            viewHolder.item_content1.setText("-");
        }

        viewHolder.item_content2.setText("流量计续费");
        if(!TextUtils.isEmpty(mList.get(i).expireDate)){
            viewHolder.item_content3.setText(mList.get(i).expireDate);
        } else {
            viewHolder.item_content3.setText("-");
        }
        // renewMoney is in fen: divided by 100 before display, e.g. 12345 becomes 123.45.
        viewHolder.item_content4.setText(StringFetcher.getString(R.string.label_price2, Double.valueOf(mList.get(i).renewMoney/100.0)));
        if(!TextUtils.isEmpty(mList.get(i).sn)){
            viewHolder.item_content5.setText(mList.get(i).sn);
        } else {
            viewHolder.item_content5.setText("-");
        }
        if(!TextUtils.isEmpty(mList.get(i).expireDate)){
            viewHolder.item_content6.setText(mList.get(i).expireDate);
        } else {
            viewHolder.item_content6.setText("-");
        }

        return view;
    }

    public class ViewHolder{
        @ViewInject(R.id.item_content1)
        private TextView item_content1;
        @ViewInject(R.id.item_content2)
        private TextView item_content2;
        @ViewInject(R.id.item_content3)
        private TextView item_content3;
        @ViewInject(R.id.item_content4)
        private TextView item_content4;
        @ViewInject(R.id.item_content5)
        private TextView item_content5;
        @ViewInject(R.id.item_content6)
        private TextView item_content6;


        public ViewHolder(View view){
            view.setTag(this);
            ViewUtils.inject(this,view);
        }
    }
}
