/*
 * Shows recharge records in item_recharge_record rows, one per list entry. Each row shows the
 * creation time and the order, given and total amounts in four text fields. Rows are recycled
 * through a ViewHolder kept as the view's tag. update swaps the whole list and redraws.
 */
package com.fentevik.internet_of_things.function.mine.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.function.mine.bean.RechargeRecordBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class ReChargeRecordAdapter extends BaseAdapter {

    private Context context;
    private List<RechargeRecordBean.DataBean.ListBean> list;

    public ReChargeRecordAdapter(Context context, List<RechargeRecordBean.DataBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Never null. This is an empty ArrayList when no list is set; otherwise it is the adapter's
     * own list instance.
     */
    public List<RechargeRecordBean.DataBean.ListBean> getLists() {
        if (list == null) {
            return new ArrayList<>();
        }
        return list;
    }

    /**
     * Stores the reference without copying, then redraws.
     */
    public void update(List<RechargeRecordBean.DataBean.ListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return list == null? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //判断视图是否存在，不存在就加载视图
        if (convertView == null) {
            // With a null root, the row's root layout attributes from the XML get no parent params
            // to apply to.
            convertView = View.inflate(context, R.layout.item_recharge_record, null);
            new ViewHolder(convertView);
        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        // A null or empty time shows "-" so the column is never blank.
        if (!TextUtils.isEmpty(list.get(position).create_time)) {
            viewHolder.item_content1.setText(list.get(position).create_time);
        } else {
            viewHolder.item_content1.setText("-");
        }

        // order_money is a double while give_money and sum_money are ints. So an order of 100
        // shows "100.0", but a give of 20 shows "20".
        viewHolder.item_content2.setText(String.valueOf(list.get(position).order_money));
        viewHolder.item_content3.setText(String.valueOf(list.get(position).give_money));

        viewHolder.item_content4.setText(String.valueOf(list.get(position).sum_money));
        return convertView;
    }


    /**
     * ViewUtils.inject fills the four fields once the holder is set as the view's tag.
     */
    public class ViewHolder {

        @ViewInject(R.id.item_content1)
        private TextView item_content1;

        @ViewInject(R.id.item_content2)
        private TextView item_content2;

        @ViewInject(R.id.item_content3)
        private TextView item_content3;

        @ViewInject(R.id.item_content4)
        private TextView item_content4;

        public ViewHolder(View view) {
            //将当前的ViewHolder设置为view的tag
            view.setTag(this);
            //开始使用XUtils框架
            ViewUtils.inject(this, view);
        }

    }
}
