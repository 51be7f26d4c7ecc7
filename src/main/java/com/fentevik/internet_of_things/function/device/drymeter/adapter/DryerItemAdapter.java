/*
 * Binds a list of dryer device records to ListView rows, filling each row with the record's
 * serial, name, user, brand and model, and styling its status from the status string. The list is
 * held by reference. update swaps it and asks the ListView to redraw, while getLists hands back
 * the held list, or a fresh empty one when none is set. Rows are recycled through a ViewHolder
 * that is stored as the row view's tag.
 */
package com.fentevik.internet_of_things.function.device.drymeter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.airdevice.AirListBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class DryerItemAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference, not copied. getCount and getView read it directly, so it must be non-null
     * by the time the ListView asks for rows.
     */
    private List<AirListBean.AirList.AirListDetail> mList;

    public DryerItemAdapter(Context mContext, List<AirListBean.AirList.AirListDetail> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }
    public List<AirListBean.AirList.AirListDetail> getLists() {
        // Callers get the live list, so changes made through it show up after the next
        // notifyDataSetChanged. A null list yields a new empty one that is not stored.
        return mList == null ? new ArrayList<AirListBean.AirList.AirListDetail>() : mList;
    }
    public void update(List<AirListBean.AirList.AirListDetail> mList) {

        this.mList = mList;
        // Replaces the backing list and makes the ListView call getCount and getView again for the
        // visible rows.
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);

    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when earlier items are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            // A new row is inflated only when no recycled view is passed in. The ViewHolder
            // constructor tags the view with itself, and the next statement reads that tag back
            // for both new and recycled rows.
            convertView = View.inflate(mContext, R.layout.item_dryer_list,null);
            holder = new ViewHolder(convertView);
        }
        holder = (ViewHolder)convertView.getTag();
        holder.sn.setText(mList.get(position).sn);//设备编号
        holder.name.setText(mList.get(position).name);//设备名称
        holder.runTime.setText(mList.get(position).user);//设备用户
        holder.item_tv_electricity_brand.setText(mList.get(position).brand);//品牌
        holder.item_tv_electricity_model.setText(mList.get(position).model);//型号

        // Any value other than "run" or "stop", or none, leaves the status text, colors and icon
        // from the recycled row in place.
        switch (mList.get(position).status == null ? "" : mList.get(position).status) {
            // "run" shows the online text, the login_button_color tint on the text and divider
            // line, and the online icon. "stop" below uses the offline text, the nine_black color
            // and the offline icon.
            case "run":
                holder.status.setText(mContext.getResources().getString(R.string.home_online));
                holder.status.setTextColor(mContext.getResources().getColor(R.color.login_button_color));
                holder.line.setBackgroundColor(mContext.getResources().getColor(R.color.login_button_color));
                holder.icon.setImageResource(R.drawable.icon_item_air_online_new);
                break;
            case "stop":
                holder.status.setText(mContext.getResources().getString(R.string.home_offline));
                holder.status.setTextColor(mContext.getResources().getColor(R.color.nine_black));
                holder.line.setBackgroundColor(mContext.getResources().getColor(R.color.nine_black));
                holder.icon.setImageResource(R.drawable.home_offline_icon);
                break;
            default:
                break;
        }

        return convertView;
    }

    /**
     * Finds each annotated child view by its id through xUtils injection when constructed.
     */
    public class ViewHolder {

        @ViewInject(R.id.item_air_icon)
        private ImageView icon;
        @ViewInject(R.id.item_air_sn)
        private TextView sn;
        @ViewInject(R.id.item_air_status)
        private TextView status;
        @ViewInject(R.id.item_air_view)
        private View line;
        @ViewInject(R.id.item_air_name)
        private TextView name;
        @ViewInject(R.id.item_air_runtime)
        private TextView runTime;
        @ViewInject(R.id.item_air_special_ll)
        private LinearLayout special_ll;
        @ViewInject(R.id.item_air_special2)
        private TextView special2;
        @ViewInject(R.id.item_tv_electricity_brand)
        private TextView item_tv_electricity_brand;
        @ViewInject(R.id.item_tv_electricity_model)
        private TextView item_tv_electricity_model;
        public ViewHolder(View view) {
            // Setting the tag here lets getView recover this holder from any recycled row without
            // searching the views again.
            view.setTag(this);
            ViewUtils.inject(this, view);
        }
    }
}
