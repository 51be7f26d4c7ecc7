/*
 * Binds the box entries of one order detail to rows, each showing the box serial, an expiry time
 * and a flow layout of tags. Each of four interface fields adds one tag when it equals 0. Rows are
 * reused through a holder stored in the tag and filled by xUtils, and update swaps the list and
 * redraws.
 */
package com.fentevik.internet_of_things.adapter.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.mine.AccountOrderDetailBean;
import com.fentevik.internet_of_things.view.FlowLayout;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class AccountOrderDetailAdapter extends BaseAdapter {

    private Context context;
    private List<AccountOrderDetailBean.DataBean.ComboxListBean> list;

    public AccountOrderDetailAdapter(Context context, List<AccountOrderDetailBean.DataBean.ComboxListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Needs a non-null list; getLists and getItem allow for null but this does not.
        return list.size();
    }

    public List<AccountOrderDetailBean.DataBean.ComboxListBean> getLists() {
        // When the list is null, a fresh empty list is returned and it is not stored.
        return list == null ? new ArrayList<>() : list;
    }

    public void update(List<AccountOrderDetailBean.DataBean.ComboxListBean> lists) {
        // Kept by reference, not copied.
        this.list = lists;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are not stable across updates.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflate once and let the holder tag itself onto the row; reused rows read the holder
        // from their tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_account_order_detail, null);
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.combox.setText(list.get(position).combox_sn);
        viewHolder.time.setText(list.get(position).interface_expire_time);
        // A reused row still holds the tags of its last position; without this clear, tags would
        // pile up on each bind.
        viewHolder.flowLayout.removeAllViews();
        // A field equal to 0 adds a tag and any other value adds none: compressor 0, flowmeter 1,
        // electricity 1, extend 0 gives two tags, air then extend.
        if (list.get(position).compressor_interface == 0) {
            // Inflated with no parent, so the root's XML layout params are not applied; lp below
            // gives the tag wrap_content size instead.
            View view = LayoutInflater.from(context).inflate(R.layout.view_order_interface_tags, null);
            TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tv_content.setText(context.getResources().getString(R.string.air));
            viewHolder.flowLayout.addView(view, lp);
        }
        // The same tag pattern, with the flow meter label.
        if (list.get(position).flowmeter_interface == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_order_interface_tags, null);
            TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tv_content.setText(context.getResources().getString(R.string.flow_meter));
            viewHolder.flowLayout.addView(view, lp);
        }
        // The same tag pattern, with the electricity meter label.
        if (list.get(position).electricity_meter_interface == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_order_interface_tags, null);
            TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tv_content.setText(context.getResources().getString(R.string.electricity_meter));
            viewHolder.flowLayout.addView(view, lp);
        }
        // The same tag pattern, with the extend label.
        if (list.get(position).extend_interface == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_order_interface_tags, null);
            TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tv_content.setText(context.getResources().getString(R.string.extend));
            viewHolder.flowLayout.addView(view, lp);
        }
        return convertView;
    }

    public class ViewHolder {
        @ViewInject(R.id.order_detail_combox)
        private TextView combox;
        @ViewInject(R.id.order_detail_time)
        private TextView time;
        @ViewInject(R.id.flowLayout)
        private FlowLayout flowLayout;

        public ViewHolder(View convertView) {
            convertView.setTag(this);
            ViewUtils.inject(this, convertView);
        }
    }
}
