/*
 * Fills a list with extra energy readings (EnergyBean.EnergyDataMore) using the
 * item_air_detail_page2 row layout. Each bind writes the name, value and unit, and toggles the
 * arrow by hasChart. update replaces the held list and calls notifyDataSetChanged to redraw. A
 * ViewHolder saved as the row tag lets recycled rows skip view lookups.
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

public class EnergyMoreLastDataAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Kept by reference and swapped by update; a null list makes getCount throw.
     */
    private List<EnergyLastDataBean.DataBean.EnergyBean.EnergyDataMore> mList;

    public EnergyMoreLastDataAdapter(Context context, List<EnergyLastDataBean.DataBean.EnergyBean.EnergyDataMore> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    public void update(List<EnergyLastDataBean.DataBean.EnergyBean.EnergyDataMore> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        EnergyMoreLastDataAdapter.ViewHolder viewHolder;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_air_detail_page2, null);
            viewHolder = new EnergyMoreLastDataAdapter.ViewHolder(view);
        }
        // Read for both new and reused rows, since the holder tags the row in its constructor.
        viewHolder = (EnergyMoreLastDataAdapter.ViewHolder) view.getTag();
        // Arrow shown only for hasChart == 1. Other values hide it with INVISIBLE, which still
        // reserves its space. Setting both cases undoes state left by a previous item.
        if (mList.get(position).hasChart == 1) {
            viewHolder.arrow.setVisibility(View.VISIBLE);
        } else {
            viewHolder.arrow.setVisibility(View.INVISIBLE);
        }
        // name, value and unit go into the three text fields of the row.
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
         * Sets the tag before ViewUtils.inject fills type, content, unit and arrow from this row.
         */
        public ViewHolder(View view) {
            view.setTag(this);
            ViewUtils.inject(this, view);
        }
    }

}
