/*
 * Shows flowmeter entries as selectable rows with name, serial, user, brand, plate serial, online
 * state and a selection mark. update replaces the list by reference and redraws. Selection comes
 * from each entry's isSelected flag, which this class reads but never changes, so the owner must
 * refresh after toggling it.
 */
package com.fentevik.internet_of_things.adapter.station;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.flowmeter.FlowListBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class FlowSelectAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Must be non-null; getCount and getItem use it without a check.
     */
    private List<FlowListBean.FlowList.FlowListDetail> mList;

    public FlowSelectAdapter(Context mContext, List<FlowListBean.FlowList.FlowListDetail> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    public void update(List<FlowListBean.FlowList.FlowListDetail> mList) {
        this.mList = mList;
        this.notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Only new views are inflated and given a holder, which tags itself so the getTag read
        // below also works for recycled views.
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_flow_select_list, null);
            holder = new ViewHolder(view);
        }

        holder = (ViewHolder) view.getTag();
        // The sn view gets p_name and the name view gets combox_sn; the model view gets plate_sn.
        holder.sn.setText(mList.get(position).p_name);
        holder.name.setText(mList.get(position).combox_sn);
        holder.userName.setText(mList.get(position).user_name);
        holder.brand.setText(mList.get(position).brand_name);
        holder.model.setText(mList.get(position).plate_sn);
        // status 1 = online
        if (Integer.valueOf(mList.get(position).status) == 1) {
            // Integer.valueOf parses status as a decimal string and the result is compared to 1,
            // so "1" and "01" both count as online; null or non-numeric text throws
            // NumberFormatException.
            holder.status.setText(mContext.getResources().getString(R.string.online));
            holder.status.setTextColor(mContext.getResources().getColor(R.color.login_button_color));
            holder.line.setBackgroundColor(mContext.getResources().getColor(R.color.login_button_color));
            holder.icon.setImageResource(R.drawable.icon_item_air_online_new);
        } else {
            // Every other number, e.g. 0 or 2, lands here and shows offline in home_status_color.
            holder.status.setText(mContext.getResources().getString(R.string.home_offline));
            holder.status.setTextColor(mContext.getResources().getColor(R.color.home_status_color));
            holder.line.setBackgroundColor(mContext.getResources().getColor(R.color.home_status_color));
            holder.icon.setImageResource(R.drawable.home_offline_icon);
        }

        // The mark is set on both branches so a reused view shows this entry's selection, not the
        // last one's.
        if (mList.get(position).isSelected) {
            holder.select_iv.setImageResource(R.mipmap.icon_select_select);
        } else {
            holder.select_iv.setImageResource(R.mipmap.icon_default_cicle);
        }
        return view;
    }

    public class ViewHolder {

        @ViewInject(R.id.item_flow_sn)
        private TextView sn;
        @ViewInject(R.id.item_flow_name)
        private TextView name;
        @ViewInject(R.id.item_flow_status)
        private TextView status;
        @ViewInject(R.id.item_flow_user)
        private TextView userName;
        @ViewInject(R.id.item_flow_brand)
        private TextView brand;
        @ViewInject(R.id.item_flow_model)
        private TextView model;
        @ViewInject(R.id.item_flow_sel_line)
        private View line;
        @ViewInject(R.id.item_flow_icon)
        private ImageView icon;
        @ViewInject(R.id.air_select_iv)
        private ImageView select_iv;

        /**
         * Tagging comes first, then ViewUtils.inject binds the annotated fields to child views by
         * id.
         */
        public ViewHolder(View view) {
            view.setTag(this);
            ViewUtils.inject(this, view);
        }
    }
}
