/*
 * Lists custom-detect entries from AddChartParamBean as item_compare_device rows for the
 * comparison screen. Each row gets the custom watch label with ": " appended and the custom watch
 * icon. getView reads nothing from the entry itself, so every row looks alike and only the row
 * count follows the list.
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

public class CompareCustomWatchAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Kept by reference and must be non-null, since getCount reads its size directly.
     */
    private List<AddChartParamBean.DataBean.DeviceList.CustomDetectBean> airList;

    public CompareCustomWatchAdapter(Context mContext, List<AddChartParamBean.DataBean.DeviceList.CustomDetectBean> airList) {
        this.mContext = mContext;
        this.airList = airList;
    }

    @Override
    public int getCount() {
        return airList.size();
    }

    @Override
    public AddChartParamBean.DataBean.DeviceList.CustomDetectBean getItem(int i) {
        return airList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // All rows share id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // New views get a holder that tags itself onto the view; recycled views already hold one,
        // so the getTag read below works either way.
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_compare_device, null);
            holder = new ViewHolder(view);
        }

        holder = (ViewHolder) view.getTag();
        // The label is the custom_watch string followed by a colon and a space.
        holder.type.setText(mContext.getResources().getString(R.string.custom_watch)+": ");
        holder.icon.setImageResource(R.mipmap.icon_custom_watch);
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
         * Tagging happens before injection; ViewUtils.inject then binds each annotated field to
         * the child with the matching id.
         */
        public ViewHolder(View view) {
            view.setTag(this);
            ViewUtils.inject(this, view);
        }
    }
}
