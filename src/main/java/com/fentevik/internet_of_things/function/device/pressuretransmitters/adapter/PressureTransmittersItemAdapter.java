/*
 * Shows one row per flow-list detail record in a list view, inflating item_dryer_list and caching
 * its child views in a ViewHolder that xUtils fills from the @ViewInject ids. getView copies the
 * serial, name, user name, brand and model of the record at the row's position into the row, then
 * styles the status text, divider line and icon from the record's status. update swaps in a new
 * list and asks the list view to redraw, while getLists and getItem return an empty list or null
 * rather than failing when no list is set.
 */
package com.fentevik.internet_of_things.function.device.pressuretransmitters.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.flowmeter.FlowListBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class PressureTransmittersItemAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Holds the caller's list by reference, so later changes the caller makes to it appear once
     * the adapter is told to redraw.
     */
    private List<FlowListBean.FlowList.FlowListDetail> mList;

    public PressureTransmittersItemAdapter(Context context, List<FlowListBean.FlowList.FlowListDetail> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    public List<FlowListBean.FlowList.FlowListDetail> getLists() {
        // A fresh empty list is returned when none is set, so callers can loop without a null
        // check, but anything added to it is not kept by the adapter.
        return mList == null ? new ArrayList<FlowListBean.FlowList.FlowListDetail>() : mList;
    }

    public void update(List<FlowListBean.FlowList.FlowListDetail> list) {
        mList = list;
        // Makes the attached list view call getCount and getView again with the new list.
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int i) {
        return mList == null ? null : mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so the same record gets a different id if it moves in the
        // list.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // A view is inflated only when the list view has no recycled row to reuse; the ViewHolder
        // constructor stores itself as the view's tag.
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_dryer_list, null);
            viewHolder = new ViewHolder(view);
        }
        // Reads the holder from the tag for both new and recycled rows, which works because every
        // row passed back here was made by this method.
        viewHolder = (ViewHolder) view.getTag();

        viewHolder.sn.setText(mList.get(position).combox_sn);
        viewHolder.name.setText(mList.get(position).p_name);
        // The runTime field shows the record's user_name, not a time.
        viewHolder.runTime.setText(mList.get(position).user_name);

        viewHolder.item_tv_electricity_brand.setText(mList.get(position).brand_name);
        viewHolder.item_tv_electricity_model.setText(mList.get(position).model_name);


        // Only "1" and "0" change the status text, colour, line and icon. Any other value, or
        // none, leaves whatever a recycled row last showed.
        switch (mList.get(position).status == null ? "" : mList.get(position).status) {
            case "1":
                viewHolder.status.setText(mContext.getResources().getString(R.string.home_online));
                viewHolder.status.setTextColor(mContext.getResources().getColor(R.color.login_button_color));
                viewHolder.line.setBackgroundColor(mContext.getResources().getColor(R.color.login_button_color));
                viewHolder.icon.setImageResource(R.drawable.icon_item_air_online_new);
                break;
            case "0":
                viewHolder.status.setText(mContext.getResources().getString(R.string.home_offline));
                viewHolder.status.setTextColor(mContext.getResources().getColor(R.color.nine_black));
                viewHolder.line.setBackgroundColor(mContext.getResources().getColor(R.color.nine_black));
                viewHolder.icon.setImageResource(R.drawable.home_offline_icon);
                break;
        }
        return view;
    }

    public class ViewHolder {
        @ViewInject(R.id.item_air_icon)
        private ImageView icon;
        @ViewInject(R.id.item_air_status)
        private TextView status;
        @ViewInject(R.id.item_air_name)
        private TextView name;
        @ViewInject(R.id.item_air_runtime)
        private TextView runTime;
        @ViewInject(R.id.item_air_special2)
        private TextView special2;
        @ViewInject(R.id.item_air_view)
        private View line;
        @ViewInject(R.id.item_air_special_ll)
        private LinearLayout special_ll;
        @ViewInject(R.id.item_air_sn)
        private TextView sn;
        @ViewInject(R.id.item_tv_electricity_brand)
        private TextView item_tv_electricity_brand;
        @ViewInject(R.id.item_tv_electricity_model)
        private TextView item_tv_electricity_model;

        /**
         * The holder is set as the tag before the fields are injected from the row's ids, so
         * getView can find it later.
         */
        public ViewHolder(View view) {
            view.setTag(this);
            ViewUtils.inject(this, view);
        }
    }

}
