/*
 * Fills a list with compressor readings, one row per DataListBean, showing a name, a value, a unit
 * and an arrow icon. The adapter keeps the caller's list by reference. update swaps in a new list
 * and calls notifyDataSetChanged, so the list asks getCount and getView again. Each inflated row
 * keeps a ViewHolder in its tag, so its child views are looked up only once.
 */
package com.fentevik.internet_of_things.adapter.energy;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.energy.EnergyLastDataBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class AirLastDataAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Replaced as a whole by update, and read directly by getCount and getItem, so it must not be
     * null while the adapter is attached.
     */
    private List<EnergyLastDataBean.DataBean.CompressorBean.DataListBean> mList;

    public AirLastDataAdapter(Context context, List<EnergyLastDataBean.DataBean.CompressorBean.DataListBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    public void update(List<EnergyLastDataBean.DataBean.CompressorBean.DataListBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        AirLastDataAdapter.ViewHolder viewHolder;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_air_detail_page2, null);
            viewHolder = new AirLastDataAdapter.ViewHolder(view);
        }
        // The tag is read on both paths: the ViewHolder constructor stores itself in the tag, so
        // new and recycled rows both yield their holder here.
        viewHolder = (AirLastDataAdapter.ViewHolder) view.getTag();
        // hasChart equal to 1 shows the arrow, and any other value hides it. INVISIBLE still keeps
        // the arrow's space in the row. Both branches set visibility, so a recycled row never
        // keeps the previous item's arrow state.
        if (mList.get(position).hasChart == 1) {
            viewHolder.arrow.setVisibility(View.VISIBLE);
        } else {
            viewHolder.arrow.setVisibility(View.INVISIBLE);
        }
        viewHolder.type.setText(mList.get(position).name);
        viewHolder.content.setText(mList.get(position).value);
        viewHolder.unit.setText(mList.get(position).unit);
        return view;
    }

    public class ViewHolder {
        @ViewInject(R.id.item_air_detail_page2_type)
        private TextView type;
        @ViewInject(R.id.item_air_detail_page2_content)
        private TextView content;
        @ViewInject(R.id.item_air_detail_page2_unit)
        private TextView unit;
        @ViewInject(R.id.item_air_detail_iv)
        private ImageView arrow;

        public ViewHolder(View view) {
            view.setTag(this);
            ViewUtils.inject(this, view);
        }
    }
}
