/*
 * Lists the electric devices of an energy system, showing each device's name, serial number, brand
 * and model. Unlike the other list members, a null list is allowed: getCount reports zero rows and
 * getItem returns null. update replaces the list, which may be null, and redraws.
 */
package com.fentevik.internet_of_things.adapter.energy;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.energy.EnergySystemDetailMsgBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class EnergySystemElecListAdapter extends BaseAdapter {
    private Context mContext;
    private List<EnergySystemDetailMsgBean.DataBean.EleBean> mList;

    public EnergySystemElecListAdapter(Context context, List<EnergySystemDetailMsgBean.DataBean.EleBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list never calls getView and the unchecked reads
        // there are not reached.
        return mList == null ? 0 : mList.size();
    }

    public void update(List<EnergySystemDetailMsgBean.DataBean.EleBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public EnergySystemDetailMsgBean.DataBean.EleBean getItem(int position) {
        // Returns null when no list is set; with a list, an index out of range still throws.
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Always 0, so rows have no distinct id.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_energysystem_elec, null);
            viewHolder = new ViewHolder(view);
        } else {
            // New rows already received their holder from the constructor; only recycled rows read
            // it from the tag.
            viewHolder = (ViewHolder) view.getTag();
        }
        // deviceName, comboxSn, brand and model are shown as given.
        viewHolder.name.setText(mList.get(position).deviceName);
        viewHolder.number.setText(mList.get(position).comboxSn);
        viewHolder.brand.setText(mList.get(position).brand);
        viewHolder.model.setText(mList.get(position).model);
        return view;
    }

    public class ViewHolder {
        @ViewInject(R.id.energy_detail_ele_name) //设备名称
        private TextView name;
        @ViewInject(R.id.energy_detail_ele_number) //编号
        private TextView number;
        @ViewInject(R.id.energy_detail_ele_brand) //品牌
        private TextView brand;
        @ViewInject(R.id.energy_detail_ele_model) //型号
        private TextView model;

        /**
         * The holder tags the row, then injection binds the four text fields by id.
         */
        public ViewHolder(View view) {
            view.setTag(this);
            ViewUtils.inject(this, view);
        }
    }

}
