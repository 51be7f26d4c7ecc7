/*
 * Binds a list of order records to rows of the item_order_list layout for an Android list view.
 * Each row shows up to ten text fields. A field is hidden when its source string is empty, and
 * most fields get a label from a string resource in front of the value. The status text is tinted
 * by its status code. Row views are recycled: a ViewHolder is built only when no view is passed
 * in, it stores itself as the view's tag, and later binds read it back from that tag. setLists
 * swaps the data and redraws.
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
import com.fentevik.internet_of_things.utils.TimeUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class OrderListSelectAdapter extends BaseAdapter {
    /**
     * Backing list, which may be null. getCount then reports zero, so getView is never asked for a
     * row.
     */
    private List<OrderListBean.DataBean.ListBean> lists;
    private Context context;

    public OrderListSelectAdapter(Context context, List<OrderListBean.DataBean.ListBean> lists) {
        this.context = context;
        this.lists = lists;
    }

    public List<OrderListBean.DataBean.ListBean> getLists() {
        return lists;
    }

    public void setLists(List<OrderListBean.DataBean.ListBean> lists) {
        this.lists = lists;
        // Makes the attached list view query getCount again and rebind its visible rows against
        // the new list.
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists == null ? null : lists.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The id is only the position, so ids are not stable when the list is reordered or
        // replaced.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        if (view == null) {
            // Inflated without a parent, so the root's layout params come from the list view when
            // it adds the row.
            view = View.inflate(context, R.layout.item_order_list, null);
            // The holder is not kept in a local, because its constructor tags the view with
            // itself; that tag is what the cast below reads.
            new ViewHolder(view);
        }
        // Each field below sets visibility in both branches, because a recycled view may still
        // hold GONE or VISIBLE from the row it showed before.
        ViewHolder holder = (ViewHolder) view.getTag();
        //标题
        if (!TextUtils.isEmpty(lists.get(i).userName)) {
            holder.tv_title.setText(lists.get(i).userName);
            holder.tv_title.setVisibility(View.VISIBLE);
        } else {
            holder.tv_title.setVisibility(View.GONE);
        }
        //状态
        if (!TextUtils.isEmpty(lists.get(i).statusName)) {
            holder.tv_status.setText(lists.get(i).statusName);
            holder.tv_status.setVisibility(View.VISIBLE);
        } else {
            holder.tv_status.setVisibility(View.GONE);
        }
        //设备
        if (!TextUtils.isEmpty(lists.get(i).deviceName)) {
            // The label string and the device name are joined with no separator, so any spacing
            // must be part of the resource text.
            holder.tv_device.setText(context.getResources().getString(R.string.order_tv2) + lists.get(i).deviceName);
            holder.tv_device.setVisibility(View.VISIBLE);
        } else {
            holder.tv_device.setVisibility(View.GONE);
        }
        //指单人
        if (!TextUtils.isEmpty(lists.get(i).addStaffName)) {
            holder.tv_zhidanren.setText(context.getResources().getString(R.string.order_tv1) + lists.get(i).addStaffName);
            holder.tv_zhidanren.setVisibility(View.VISIBLE);
        } else {
            holder.tv_zhidanren.setVisibility(View.GONE);
        }
        //审核人
        if (!TextUtils.isEmpty(lists.get(i).auditStaffName)) {
            holder.tv_audit_staff.setText(context.getResources().getString(R.string.order_tv3) + lists.get(i).auditStaffName);
            holder.tv_audit_staff.setVisibility(View.VISIBLE);
        } else {
            holder.tv_audit_staff.setVisibility(View.GONE);
        }
        //施工人
        if (!TextUtils.isEmpty(lists.get(i).builderStaffName)) {
            holder.tv_shigongren.setText(context.getResources().getString(R.string.order_tv4) + lists.get(i).builderStaffName);
            holder.tv_shigongren.setVisibility(View.VISIBLE);
        } else {
            holder.tv_shigongren.setVisibility(View.GONE);
        }
        //单号
        if (!TextUtils.isEmpty(lists.get(i).showOrderId)) {
            holder.tv_orderNum.setText(context.getResources().getString(R.string.order_tv5) + lists.get(i).showOrderId);
            holder.tv_orderNum.setVisibility(View.VISIBLE);
        } else {
            holder.tv_orderNum.setVisibility(View.GONE);
        }
        //单据类型
        if (!TextUtils.isEmpty(lists.get(i).typeName)) {
            holder.tv_orderType.setText(lists.get(i).typeName);
            holder.tv_orderType.setVisibility(View.VISIBLE);
        } else {
            holder.tv_orderType.setVisibility(View.GONE);
        }
        //单据日期
        if (!TextUtils.isEmpty(lists.get(i).add_time)) {
            // The raw add_time string is passed through TimeUtils.getStrTime2 before display, and
            // the row shows the result after the order_tv6 label.
            holder.tv_orderDate.setText(context.getResources().getString(R.string.order_tv6) + TimeUtils.getStrTime2(lists.get(i).add_time));
            holder.tv_orderDate.setVisibility(View.VISIBLE);
        } else {
            holder.tv_orderDate.setVisibility(View.GONE);
        }
        //费用合计
        if (!TextUtils.isEmpty(lists.get(i).nums)) {
            // Only nums decides whether this line shows; total_price is appended unchecked, and
            // Java concatenation renders a null as the text null. For example, nums "3" and
            // total_price "120" give gong + "3" + jian + " " + order_tv8 + "120".
            holder.tv_total.setText(context.getResources().getString(R.string.gong) + lists.get(i).nums + context.getResources().getString(R.string.jian) + " " + context.getResources().getString(R.string.order_tv8) + lists.get(i).total_price);
            holder.tv_total.setVisibility(View.VISIBLE);
        } else {
            holder.tv_total.setVisibility(View.GONE);
        }
        //状态颜色
        if (!TextUtils.isEmpty(lists.get(i).status)) {
            // Codes "3" and "4" share one color. Code "6", any code outside "1" to "9", and an
            // empty status leave the text color as the reused view last had it.
            switch (lists.get(i).status) {
                case "1":
                    holder.tv_status.setTextColor(context.getResources().getColor(R.color.order_draft_color));
                    break;
                case "2":
                    holder.tv_status.setTextColor(context.getResources().getColor(R.color.order_approval_color));
                    break;
                case "3":
                    holder.tv_status.setTextColor(context.getResources().getColor(R.color.order_approval_over_color));
                    break;
                case "4":
                    holder.tv_status.setTextColor(context.getResources().getColor(R.color.order_approval_over_color));
                    break;
                case "5":
                    holder.tv_status.setTextColor(context.getResources().getColor(R.color.order_dispatched_workers_color));
                    break;
                case "6":
                    break;
                case "7":
                    holder.tv_status.setTextColor(context.getResources().getColor(R.color.order_receive_color));
                    break;
                case "8":
                    holder.tv_status.setTextColor(context.getResources().getColor(R.color.order_started_color));
                    break;
                case "9":
                    holder.tv_status.setTextColor(context.getResources().getColor(R.color.order_finished_color));
                    break;

            }
        }
        return view;
    }

    public class ViewHolder {
        @ViewInject(R.id.tv_title)
        private TextView tv_title;
        @ViewInject(R.id.tv_status)
        private TextView tv_status;
        @ViewInject(R.id.tv_device)
        private TextView tv_device;
        @ViewInject(R.id.tv_zhidanren)
        private TextView tv_zhidanren;
        @ViewInject(R.id.tv_audit_staff)
        private TextView tv_audit_staff;
        @ViewInject(R.id.tv_shigongren)
        private TextView tv_shigongren;
        @ViewInject(R.id.tv_orderNum)
        private TextView tv_orderNum;
        @ViewInject(R.id.tv_orderType)
        private TextView tv_orderType;
        @ViewInject(R.id.tv_orderDate)
        private TextView tv_orderDate;
        @ViewInject(R.id.tv_total)
        private TextView tv_total;

        public ViewHolder(View view1) {
            // Tagging ties this holder to the row view, so getView can find it again on reuse
            // without another injection.
            view1.setTag(this);
            ViewUtils.inject(this, view1);
        }
    }
}
