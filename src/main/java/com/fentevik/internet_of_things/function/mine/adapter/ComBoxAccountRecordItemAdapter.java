/*
 * Binds ComBox renewal records to rows of item_combox_account_list. A row shows the record id, a
 * fixed renewal label, create_time, the amount converted from fen, the device_sn, and up to three
 * end dates taken from the record's detail entries by interface type. Empty text values show "-",
 * and the end-date fields are rebuilt on every bind. update replaces the list and refreshes the
 * view.
 */
package com.fentevik.internet_of_things.function.mine.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.function.mine.bean.ComBoxRenewRecordRespBean;
import com.fentevik.internet_of_things.utils.StringFetcher;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class ComBoxAccountRecordItemAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Kept by reference; update assigns the new list and notifies, so no entries are copied.
     */
    private ArrayList<ComBoxRenewRecordRespBean.DataBean.ListBean> mList;

    public ComBoxAccountRecordItemAdapter(Context context, ArrayList<ComBoxRenewRecordRespBean.DataBean.ListBean> list){
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    public ArrayList<ComBoxRenewRecordRespBean.DataBean.ListBean> getLists(){
        // Returns the live list, or a new empty list when none is set; only the live list is
        // changed by edits to the result.
        return  mList == null ? new ArrayList<ComBoxRenewRecordRespBean.DataBean.ListBean>() : mList;
    }
    public void update(ArrayList<ComBoxRenewRecordRespBean.DataBean.ListBean> list){
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int i) {
        return mList == null ? null :mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Position doubles as the row id, so ids shift whenever the list is replaced.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A recycled view brings its holder through the tag; only a fresh view is inflated and
        // injected, and the holder constructor has already tagged it, so the next setTag repeats
        // that.
        if(view == null) {
            view = View.inflate(mContext, R.layout.item_combox_account_list, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        if(!TextUtils.isEmpty(mList.get(i).id)){
            viewHolder.item_content1.setText(mList.get(i).id);
        } else {
            viewHolder.item_content1.setText("-");
        }
        viewHolder.item_content2.setText("ComBox续费");
        if(!TextUtils.isEmpty(mList.get(i).create_time)){
            viewHolder.item_content3.setText(mList.get(i).create_time);
        } else {
            viewHolder.item_content3.setText("-");
        }
        // renew_money is divided by 100.0 before formatting, e.g. 5000 becomes 50.0 for
        // label_price2.
        viewHolder.item_content4.setText(StringFetcher.getString(R.string.label_price2, mList.get(i).renew_money/100.0));
        if(!TextUtils.isEmpty(mList.get(i).device_sn)){
            viewHolder.item_content5.setText(mList.get(i).device_sn);
        } else {
            viewHolder.item_content5.setText("-");
        }
        // End-date fields are cleared first and only filled when a matching detail exists; types
        // 2 and 3 share one field, so the later entry in the list wins, and unknown types are
        // ignored.
        viewHolder.item_content6.setText("");
        viewHolder.item_content7.setText("");
        viewHolder.item_content8.setText("");
        // With null or empty detail all three end-date fields stay blank after the clearing above.
        if (mList.get(i).detail != null&& mList.get(i).detail.size()!=0){
            for (int j = 0 ; j < mList.get(i).detail.size() ; j++){
                // Example: details with types 3 then 2 leave item_content7 holding the type-2 end
                // date, because that entry comes last.
                switch (mList.get(i).detail.get(j).interface_type){
                    case 1:
                        viewHolder.item_content6.setText(mList.get(i).detail.get(j).end_date);
                        break;
                    case 2:
                        viewHolder.item_content7.setText(mList.get(i).detail.get(j).end_date);
                        break;
                    case 3:
                        viewHolder.item_content7.setText(mList.get(i).detail.get(j).end_date);
                        break;
                    case 4:
                        viewHolder.item_content8.setText(mList.get(i).detail.get(j).end_date);
                        break;
                }
            }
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
        @ViewInject(R.id.item_content7)
        private TextView item_content7;
        @ViewInject(R.id.item_content8)
        private TextView item_content8;


        public ViewHolder(View view){
            view.setTag(this);
            ViewUtils.inject(this,view);
        }
    }
}
