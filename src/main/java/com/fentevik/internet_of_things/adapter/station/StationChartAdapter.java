/*
 * Lists station charts, each row showing the chart name above one inflated line per chart
 * parameter holding its field_desc. Parameter lines are rebuilt from scratch on every getView,
 * because a row view may be recycled from a chart with a different number of parameters. update
 * replaces the list by reference and redraws.
 */
package com.fentevik.internet_of_things.adapter.station;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.station.StationChartBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class StationChartAdapter extends BaseAdapter {

    private Context                         mContext;
    private List<StationChartBean.DataBean.ListBean> mList;

    public StationChartAdapter(Context mContext, List<StationChartBean.DataBean.ListBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    public void update(List<StationChartBean.DataBean.ListBean> mList) {
        this.mList = mList;
        this.notifyDataSetChanged();
    }

    @Override
    public StationChartBean.DataBean.ListBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // New views get a holder that tags itself; recycled views already have one, so getTag
        // below works in both cases.
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_station_chart, null);
            holder = new ViewHolder(view);
        }

        holder = (ViewHolder) view.getTag();
        // Without clearing, a recycled row would keep the previous chart's lines and append new
        // ones, e.g. 3 old plus 2 new lines for a 2-parameter chart.
        holder.params_ll.removeAllViews();
        holder.name.setText(mList.get(position).chart_name);

        // chart_params must be non-null; an empty list leaves the row with only the chart name.
        for (int i = 0; i < mList.get(position).chart_params.size(); i++) {
            // Inflated without a parent, so layout params are given explicitly below: full width
            // and wrap-content height.
            LinearLayout param_ll = (LinearLayout) LayoutInflater.from(mContext)
                    .inflate(R.layout.item_compare_param_add_ll, null)
                    .findViewById(R.id.compare_param_add_ll);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                                                                 RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Margins are in pixels, 2 above and 2 below each line, so neighbouring lines sit 4
            // pixels apart.
            params.setMargins(0, 2, 0, 2);
            param_ll.setLayoutParams(params);
            holder.params_ll.addView(param_ll);
            TextView param_name = (TextView) param_ll.findViewById(R.id.comparison_params_name);
            // TextUtils.isEmpty is true for both null and "", so either case ends up as an empty
            // string in the line.
            if (TextUtils.isEmpty(mList.get(position).chart_params.get(i).field_desc)) {
                param_name.setText("");
            } else {
                param_name.setText(mList.get(position).chart_params.get(i).field_desc);
            }
        }
        return view;
    }

    public class ViewHolder {

        @ViewInject(R.id.item_station_chart_name)
        private TextView       name;
        @ViewInject(R.id.item_station_params_ll)
        private LinearLayout params_ll;

        /**
         * The holder tags the view, then ViewUtils.inject binds name and params_ll by id.
         */
        public ViewHolder(View view) {
            view.setTag(this);
            ViewUtils.inject(this, view);
        }
    }
}
