/*
 * Lists energy-loss records, one row per ListBean, with start time, end time, and the lost amount
 * joined to its unit. The list is held by reference and swapped by update, which then redraws
 * through notifyDataSetChanged. Rows reuse a ViewHolder kept in the row tag, so child views are
 * found once per inflation.
 */
package com.fentevik.internet_of_things.adapter.energy;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.energy.EnergyLoseListBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class EnergyLoseListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * getCount and getItem read this list without a null check.
     */
    private List<EnergyLoseListBean.EnergyLseDataBean.ListBean> mList;

    public EnergyLoseListAdapter(Context context, List<EnergyLoseListBean.EnergyLseDataBean.ListBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    public void update(List<EnergyLoseListBean.EnergyLseDataBean.ListBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public EnergyLoseListBean.EnergyLseDataBean.ListBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are all 0.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_energy_lose_list, null);
            viewHolder = new ViewHolder(view);
        } else {
            // A new row already has its holder from the constructor; only recycled rows need the
            // tag lookup.
            viewHolder = (ViewHolder) view.getTag();
        }
        // start_time and end_time are shown as given, with no date conversion here.
        viewHolder.start.setText(mList.get(position).start_time);
        viewHolder.end.setText(mList.get(position).end_time);
        // The unit is placed right after encon with no space in between.
        viewHolder.result.setText(mList.get(position).encon + mList.get(position).unit);
        return view;
    }

    public class ViewHolder {
        @ViewInject(R.id.item_energy_list_start)
        private TextView start;
        @ViewInject(R.id.item_energy_list_end)
        private TextView end;
        @ViewInject(R.id.item_energy_list_result)
        private TextView result;

        /**
         * Tagging the row and injecting the three text fields are both done once, when the row is
         * first inflated.
         */
        public ViewHolder(View view) {
            view.setTag(this);
            ViewUtils.inject(this, view);
        }
    }

}
