/*
 * Fills a list with electric meter readings (ElecBean.DataListBeanXX) using the same row layout,
 * item_air_detail_page2, as the compressor readings. The caller's list is held by reference and
 * replaced through update, which triggers a redraw through notifyDataSetChanged. getView reuses
 * recycled rows through a ViewHolder kept in each row's tag and writes a name, a value and a unit,
 * and shows the arrow only for charted items.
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

public class ElectricLastDataAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Set by the constructor and by update; getCount calls size() on it, so a null list throws.
     */
    private List<EnergyLastDataBean.DataBean.ElecBean.DataListBeanXX> mList;

    public ElectricLastDataAdapter(Context context, List<EnergyLastDataBean.DataBean.ElecBean.DataListBeanXX> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    public void update(List<EnergyLastDataBean.DataBean.ElecBean.DataListBeanXX> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Always 0, so the list cannot tell rows apart by id.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_air_detail_page2, null);
            viewHolder = new ViewHolder(view);
        }
        // Works for fresh rows too, because creating the ViewHolder already stored it as the tag.
        viewHolder = (ViewHolder) view.getTag();
        // Only hasChart == 1 shows the arrow. Other values make it INVISIBLE, which keeps its
        // layout space, and resetting it here clears state left by a recycled row.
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

        /**
         * Tagging before injection ties the holder to this row. ViewUtils.inject then binds each
         * annotated field to the child view with that id.
         */
        public ViewHolder(View view) {
            view.setTag(this);
            ViewUtils.inject(this, view);
        }
    }

}
