/*
 * Binds a list of order summaries to a ListView row layout. Each row shows the customer, status,
 * device, the people on the order, order number, type, date and a total line. Every text field is
 * either filled with a labelled value and shown, or hidden when its value is empty, so a recycled
 * row never keeps a stale field visible. The status text also takes a color from the status code.
 * The ViewHolder stores itself in the row's tag, and getView relies on that to read it back.
 */
package com.fentevik.internet_of_things.function.crm.order.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.function.crm.order.bean.OrderListBean;
import com.fentevik.internet_of_things.utils.StringFetcher;
import com.fentevik.internet_of_things.utils.TimeUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 订单列表适配器
 */
public class OrderListAdapter extends BaseAdapter {
    private Context context;
    /**
     * May be null; getCount and getItem treat null as an empty list.
     */
    private List<OrderListBean.DataBean.ListBean> lists;

    public OrderListAdapter(Context context, List<OrderListBean.DataBean.ListBean> lists) {
        this.context = context;
        this.lists = lists;
    }

    public List<OrderListBean.DataBean.ListBean> getLists() {
        return lists;
    }

    /**
     * Replaces the data by reference and redraws the list.
     */
    public void setLists(List<OrderListBean.DataBean.ListBean> lists) {
        this.lists = lists;
        notifyDataSetChanged();
    }


    /**
     * Returns 0 for a null list so the ListView shows no rows.
     */
    @Override
    public int getCount() {
        if (lists == null)
            return 0;
        return lists.size();
    }

    /**
     * Returns null for a null list; otherwise position must lie within 0 to size minus 1.
     */
    @Override
    public Object getItem(int position) {
        if (lists == null)
            return null;
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Most labels are a string resource followed by the raw value, so the device line reads as the
     * order_tv2 text and then deviceName.
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        // The holder's constructor puts itself in the tag, so reading the tag right after works
        // for new and recycled rows alike.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_order_list, null);
            viewHolder = new ViewHolder(convertView);
        }
        viewHolder = (ViewHolder) convertView.getTag();
        //标题
        if (!TextUtils.isEmpty(lists.get(position).userName)) {
            viewHolder.tv_title.setText(lists.get(position).userName);
            viewHolder.tv_title.setVisibility(View.VISIBLE);
        } else
            viewHolder.tv_title.setVisibility(View.GONE);
        //状态
        if (!TextUtils.isEmpty(lists.get(position).statusName)) {
            viewHolder.tv_status.setText(lists.get(position).statusName);
            viewHolder.tv_status.setVisibility(View.VISIBLE);
        } else
            viewHolder.tv_status.setVisibility(View.GONE);
        //设备名
        if (!TextUtils.isEmpty(lists.get(position).deviceName)) {
            // Prefixes each staff or device value with its own label resource.
            viewHolder.tv_device.setText(context.getResources().getString(R.string.order_tv2) + lists.get(position).deviceName);
            viewHolder.tv_device.setVisibility(View.VISIBLE);
        } else
            viewHolder.tv_device.setVisibility(View.GONE);
        //制单人名字
        if (!TextUtils.isEmpty(lists.get(position).addStaffName)) {
            viewHolder.tv_zhidanren.setText(context.getResources().getString(R.string.order_tv1) + lists.get(position).addStaffName);
            viewHolder.tv_zhidanren.setVisibility(View.VISIBLE);
        } else
            viewHolder.tv_zhidanren.setVisibility(View.GONE);
        //审核人
        if (!TextUtils.isEmpty(lists.get(position).auditStaffName)) {
            viewHolder.tv_audit_staff.setText(context.getResources().getString(R.string.order_tv3) + lists.get(position).auditStaffName);
            viewHolder.tv_audit_staff.setVisibility(View.VISIBLE);
        } else
            viewHolder.tv_audit_staff.setVisibility(View.GONE);
        //施工人员名字
        if (!TextUtils.isEmpty(lists.get(position).builderStaffName)) {
            viewHolder.tv_shigongren.setText(context.getResources().getString(R.string.order_tv4) + lists.get(position).builderStaffName);
            viewHolder.tv_shigongren.setVisibility(View.VISIBLE);
        } else
            viewHolder.tv_shigongren.setVisibility(View.GONE);
        //订单号
        if (!TextUtils.isEmpty(lists.get(position).showOrderId)) {
            viewHolder.tv_orderNum.setText(context.getResources().getString(R.string.order_tv5) + lists.get(position).showOrderId);
            viewHolder.tv_orderNum.setVisibility(View.VISIBLE);
        } else
            viewHolder.tv_orderNum.setVisibility(View.GONE);
        //订单类型
        if (!TextUtils.isEmpty(lists.get(position).typeName)) {
            viewHolder.tv_orderType.setText(lists.get(position).typeName);
            viewHolder.tv_orderType.setVisibility(View.VISIBLE);
        } else
            viewHolder.tv_orderType.setVisibility(View.GONE);
        //订单日期
        if (!TextUtils.isEmpty(lists.get(position).add_time)) {
            // add_time is passed to TimeUtils.getStrTime2 for display after the order_tv6 label.
            viewHolder.tv_orderDate.setText(context.getResources().getString(R.string.order_tv6) + TimeUtils.getStrTime2(lists.get(position).add_time));
            viewHolder.tv_orderDate.setVisibility(View.VISIBLE);
        } else
            viewHolder.tv_orderDate.setVisibility(View.GONE);
        //共多少件 实收款
        if (!TextUtils.isEmpty(lists.get(position).nums)) {
            //共多少件
            viewHolder.tv_total.setText(context.getResources().getString(R.string.gong) + lists.get(position).nums + context.getResources().getString(R.string.jian) + " " + context.getResources().getString(R.string.order_tv7) + StringFetcher.getString(R.string.label_price, Double.valueOf(lists.get(position).total_price)));
            // The total line above joins the gong label, the item count, the jian label, a space,
            // the order_tv7 label and the price formatted from total_price. It depends only on
            // nums being present, yet total_price must still be numeric for Double.valueOf.
            viewHolder.tv_total.setVisibility(View.VISIBLE);
        } else
            viewHolder.tv_total.setVisibility(View.GONE);
        //状态颜色
        if (!TextUtils.isEmpty(lists.get(position).status))
            switch (lists.get(position).status) {
                // Sets the status text color by its code; codes not listed here, such as 6, leave
                // whatever color the view already had.
                case "1":
                    viewHolder.tv_status.setTextColor(context.getResources().getColor(R.color.order_draft_color));
                    break;
                case "2":
                    viewHolder.tv_status.setTextColor(context.getResources().getColor(R.color.order_approval_color));
                    break;
                case "3":
                    viewHolder.tv_status.setTextColor(context.getResources().getColor(R.color.order_approval_over_color));
                    break;
                // Codes 3 and 4 share one color, as do codes 9 and 10.
                case "4":
                    viewHolder.tv_status.setTextColor(context.getResources().getColor(R.color.order_approval_over_color));
                    break;
                case "5":
                    viewHolder.tv_status.setTextColor(context.getResources().getColor(R.color.order_dispatched_workers_color));
                    break;
                case "7":
                    viewHolder.tv_status.setTextColor(context.getResources().getColor(R.color.order_receive_color));
                    break;
                case "8":
                    viewHolder.tv_status.setTextColor(context.getResources().getColor(R.color.order_started_color));
                    break;
                case "9":
                    viewHolder.tv_status.setTextColor(context.getResources().getColor(R.color.order_finished_color));
                    break;
                case "10":
                    viewHolder.tv_status.setTextColor(context.getResources().getColor(R.color.order_finished_color));
                    break;
            }
        return convertView;
    }

    public class ViewHolder {
        //标题
        @ViewInject(R.id.tv_title)
        private TextView tv_title;
        //状态
        @ViewInject(R.id.tv_status)
        private TextView tv_status;
        //设备名
        @ViewInject(R.id.tv_device)
        private TextView tv_device;
        //制单人名字
        @ViewInject(R.id.tv_zhidanren)
        private TextView tv_zhidanren;
        //审核人
        @ViewInject(R.id.tv_audit_staff)
        private TextView tv_audit_staff;
        //施工人员名字
        @ViewInject(R.id.tv_shigongren)
        private TextView tv_shigongren;
        //订单号
        @ViewInject(R.id.tv_orderNum)
        private TextView tv_orderNum;
        //订单类型
        @ViewInject(R.id.tv_orderType)
        private TextView tv_orderType;
        //订单日期
        @ViewInject(R.id.tv_orderDate)
        private TextView tv_orderDate;
        //共多少件 实收款
        @ViewInject(R.id.tv_total)
        private TextView tv_total;

        /**
         * Putting itself in the view's tag is what lets getView fetch the holder for a newly
         * inflated row.
         */
        public ViewHolder(View v) {
            v.setTag(this);
            ViewUtils.inject(this, v);
        }
    }
}
