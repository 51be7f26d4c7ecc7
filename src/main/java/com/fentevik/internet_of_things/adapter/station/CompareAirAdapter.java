/*
 * Lists compressor entries from AddChartParamBean as rows for a device comparison screen, one
 * item_compare_device row per entry. Each row gets the fixed air label and icon, then the entry's
 * p_name, brand_name, combox_sn and model_name. The list is kept by reference and never swapped,
 * so the caller owns it and must call notifyDataSetChanged after changing it.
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

public class CompareAirAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Must be non-null: getCount reads its size with no check.
     */
    private List<AddChartParamBean.DataBean.DeviceList.CompressorBean> airList;

    public CompareAirAdapter(Context mContext, List<AddChartParamBean.DataBean.DeviceList.CompressorBean> airList) {
        this.mContext = mContext;
        this.airList = airList;
    }

    @Override
    public int getCount() {
        return airList.size();
    }

    @Override
    public AddChartParamBean.DataBean.DeviceList.CompressorBean getItem(int i) {
        return airList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so rows are told apart by position only.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new view gets a holder that stores itself as the view's tag; a recycled view already
        // carries one, so reading the tag below yields the holder in both cases.
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_compare_device, null);
            holder = new ViewHolder(view);
        }

        holder = (ViewHolder) view.getTag();
        holder.type.setText(mContext.getResources().getString(R.string.air_name_xml));
        holder.icon.setImageResource(R.mipmap.icon_air_for_all);
        // The four text fields are rewritten on every call because a recycled view still shows the
        // values of the entry it last displayed.
        holder.name.setText(airList.get(i).p_name);
        holder.brand.setText(airList.get(i).brand_name);
        holder.combox.setText(airList.get(i).combox_sn);
        holder.model.setText(airList.get(i).model_name);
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
         * The holder becomes the tag first, then ViewUtils.inject fills each annotated field with
         * the child view whose id it names.
         */
        public ViewHolder(View view) {
            view.setTag(this);
            ViewUtils.inject(this, view);
        }
    }
}
