/*
 * Fills a list with energy readings (EnergyBean.DataListBeanXXX) using the item_air_detail_page2
 * row layout. This adapter also binds a divider view. Rows are recycled through a ViewHolder
 * stored in each row's tag. update replaces the referenced list and calls notifyDataSetChanged, so
 * the list asks getCount and getView again. Each bind writes the name, value and unit, shows the
 * arrow only for charted items, and makes the divider visible.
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

public class EnergyLastDataAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference, so changes the caller makes to this list show only after
     * notifyDataSetChanged. A null list makes getCount throw.
     */
    private List<EnergyLastDataBean.DataBean.EnergyBean.DataListBeanXXX> mList;

    public EnergyLastDataAdapter(Context context, List<EnergyLastDataBean.DataBean.EnergyBean.DataListBeanXXX> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    public void update(List<EnergyLastDataBean.DataBean.EnergyBean.DataListBeanXXX> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Constant 0 for every row.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_air_detail_page2, null);
            viewHolder = new ViewHolder(view);
        }
        // The constructor already set the tag, so this lookup serves new and recycled rows alike.
        viewHolder = (ViewHolder) view.getTag();
        // The arrow is shown only when hasChart is 1; otherwise it is INVISIBLE and keeps its
        // space. Both cases are set, so a reused row starts clean.
        if (mList.get(position).hasChart == 1) {
            viewHolder.arrow.setVisibility(View.VISIBLE);
        } else {
            viewHolder.arrow.setVisibility(View.INVISIBLE);
        }
        viewHolder.type.setText(mList.get(position).name);
        viewHolder.content.setText(mList.get(position).value);
        viewHolder.unit.setText(mList.get(position).unit);
        // The divider is made visible on each bind, whatever visibility the layout gives it.
        viewHolder.line.setVisibility(View.VISIBLE);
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
        @ViewInject(R.id.line)
        private View line;

        /**
         * The holder must be in the tag before getView reads it back; injection then resolves the
         * five annotated views inside this row.
         */
        public ViewHolder(View view) {
            view.setTag(this);
            ViewUtils.inject(this, view);
        }
    }
}
