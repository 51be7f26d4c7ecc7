/*
 * Feeds a list widget with one row per flow entry of an energy system detail, showing device name,
 * combox serial, brand and model. The adapter keeps the list passed to the constructor or to
 * update, and reads it again on every getCount, getItem and getView call. Calling update swaps the
 * list and makes the widget redraw. A row layout is inflated only when no recycled view is
 * offered, and its ViewHolder travels as the view's tag so that each bind reads it back instead of
 * finding the widgets again.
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

public class EnergySystemFlowListAdapter extends BaseAdapter {
    private Context mContext;
    private List<EnergySystemDetailMsgBean.DataBean.FlowBean> mList;

    public EnergySystemFlowListAdapter(Context context, List<EnergySystemDetailMsgBean.DataBean.FlowBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    /**
     * 返回item项总数
     */
    @Override
    public int getCount() {
        // A null list counts as zero rows, so the widget shows nothing instead of failing before
        // data arrives.
        return mList == null ? 0 : mList.size();
    }


    /**
     * The list is kept by reference, not copied, so changes the caller makes to it later appear on
     * the next redraw.
     */
    public void update(List<EnergySystemDetailMsgBean.DataBean.FlowBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    /**
     * 返回指定下标的item对象
     */
    @Override
    public EnergySystemDetailMsgBean.DataBean.FlowBean getItem(int position) {
        // A null list gives a null item, but a position outside a non-null list still throws from
        // List.get.
        return mList == null ? null : mList.get(position);
    }

    /**
     * 返回item项的ID号
     */
    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    /**
     * 返回item项对应的view对象, 孩子对象
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {//没有缓存view, 新创建一个view
            convertView = View.inflate(mContext, R.layout.item_energysystem_flow, null);
            // The ViewHolder constructor stores itself as the view's tag, so the getTag call below
            // finds a holder for both new and recycled views.
            holder = new ViewHolder(convertView);
        }
        //复用已有view
        holder = (ViewHolder) convertView.getTag();
        //给item各控件设置数据
        holder.name.setText(mList.get(position).deviceName);
        holder.number.setText(mList.get(position).comboxSn);
        holder.brand.setText(mList.get(position).brand);
        holder.model.setText(mList.get(position).model);

        return convertView;
    }

    //设置一个ViewHolder, 用于缓存孩子View
    public class ViewHolder {
        //用ViewUtils注入所有控件;
        @ViewInject(R.id.energy_detail_flow_name)
        private TextView name;
        @ViewInject(R.id.energy_detail_flow_number)
        private TextView number;
        @ViewInject(R.id.energy_detail_flow_brand)
        private TextView brand;
        @ViewInject(R.id.energy_detail_flow_model)
        private TextView model;

        public ViewHolder(View view) {
            view.setTag(this);
            ViewUtils.inject(this, view);
        }
    }

}
