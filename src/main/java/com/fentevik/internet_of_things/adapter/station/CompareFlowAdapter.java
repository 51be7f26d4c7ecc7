/*
 * Lists flowmeter entries from AddChartParamBean as item_compare_device rows for comparing
 * devices. Every row carries the flow label and icon and the entry's p_name, brand_name, combox_sn
 * and model_name. The caller owns the list, which is kept by reference, and must call
 * notifyDataSetChanged after editing it.
 */
package com.fentevik.internet_of_things.adapter.station;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.station.AddChartParamBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class CompareFlowAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Required non-null: getCount takes its size without a check.
     */
    private List<AddChartParamBean.DataBean.DeviceList.FlowmeterBean> flowList;

    public CompareFlowAdapter(Context mContext, List<AddChartParamBean.DataBean.DeviceList.FlowmeterBean> flowList) {
        this.mContext = mContext;
        this.flowList = flowList;
    }

    @Override
    public int getCount() {
        return flowList.size();
    }

    @Override
    public AddChartParamBean.DataBean.DeviceList.FlowmeterBean getItem(int i) {
        return flowList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Id is 0 for all rows.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            // Only a new view is inflated and given a holder; that holder sets itself as the tag,
            // so the read below also finds it on recycled views.
            view = View.inflate(mContext, R.layout.item_compare_device, null);
            holder = new ViewHolder(view);
        }

        holder = (ViewHolder) view.getTag();
        holder.type.setText(mContext.getResources().getString(R.string.item_flow_name));
        holder.icon.setImageResource(R.mipmap.icon_flow_for_all);
        // All four fields are set each time, clearing whatever a recycled view last showed.
        holder.name.setText(flowList.get(i).p_name);
        holder.brand.setText(flowList.get(i).brand_name);
        holder.combox.setText(flowList.get(i).combox_sn);
        holder.model.setText(flowList.get(i).model_name);
        return view;
    }

    public class ViewHolder {
        @ViewInject(R.id.item_name)
        private TextView  name;
        @ViewInject(R.id.item_brand)
        private TextView  brand;
        @ViewInject(R.id.item_combox)
        private TextView  combox;
        @ViewInject(R.id.item_model)
        private TextView  model;
        @ViewInject(R.id.item_device_type)
        private TextView  type;
        @ViewInject(R.id.item_icon)
        private ImageView icon;

        /**
         * The holder tags the view, then ViewUtils.inject assigns each annotated field the child
         * view with that id.
         */
        public ViewHolder(View view) {
            view.setTag(this);
            ViewUtils.inject(this, view);
        }
    }
}
