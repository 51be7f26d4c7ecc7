/*
 * Lists mobile energy test items with the user, item name, meter names and test status. Meter
 * names come from the item only when type is "0". status selects between the testing and tested
 * labels. update replaces the list and redraws. Rows are recycled through a ViewHolder stored in
 * each row's tag.
 */
package com.fentevik.internet_of_things.adapter.energy;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.energy.EnergyMobileListBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class EnergyMobileListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Must be non-null for getCount and getItem, which read it without a check.
     */
    private List<EnergyMobileListBean.DataBean.ItemBean> mList;

    public EnergyMobileListAdapter(Context context, List<EnergyMobileListBean.DataBean.ItemBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    public void update(List<EnergyMobileListBean.DataBean.ItemBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public EnergyMobileListBean.DataBean.ItemBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for every row.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_mobile_energy_list, null);
            viewHolder = new ViewHolder(view);
        } else {
            // Recycled rows carry their holder in the tag; fresh rows got it from the constructor.
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.user.setText(mList.get(position).user_name);
        viewHolder.name.setText(mList.get(position).name);
        // Meter names are set only for type "0". Other types clear the meter name fields.
        // A null type throws.
        if (mList.get(position).type.equals("0")) {
            viewHolder.flow_meter.setText(mList.get(position).flowmeter_name);
            viewHolder.electricity_meter.setText(mList.get(position).electric_name);
        } else {
            viewHolder.flow_meter.setText("");
            viewHolder.electricity_meter.setText("");
        }
        // The exact string "1" shows the testing label, and any other value shows tested. A null
        // status throws. Both branches overwrite the label, so a reused row never keeps its old
        // status.
        if (mList.get(position).status.equals("1")) {
            viewHolder.item_air_status.setText(mContext.getResources().getString(R.string.testing));
        } else {
            viewHolder.item_air_status.setText(mContext.getResources().getString(R.string.tested));
        }
        return view;
    }

    public class ViewHolder {
        @ViewInject(R.id.item_energy_list_user) //用户名
        private TextView user;
        @ViewInject(R.id.item_energy_list_name)
        private TextView name;
        @ViewInject(R.id.flow_meter) //流量表
        private TextView flow_meter;
        @ViewInject(R.id.electricity_meter) //电表
        private TextView electricity_meter;
        @ViewInject(R.id.item_air_status)
        private TextView item_air_status;
        @ViewInject(R.id.device_type)
        private TextView device_type;


        /**
         * The holder puts itself in the tag before injection. xUtils then binds each annotated
         * field to its child view in this row.
         */
        public ViewHolder(View view) {
            view.setTag(this);
            ViewUtils.inject(this, view);
        }
    }

}
