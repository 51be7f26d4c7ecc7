/*
 * Shows report entries as rows with a start time, an end time and a saved time, copied from the
 * three string fields of each list element. The list arrives in the constructor and is replaced by
 * update, which redraws the list; getItem returns the element typed, so callers need no cast. A
 * ViewHolder kept in each row's tag spares view lookups on recycled rows.
 */
package com.fentevik.internet_of_things.adapter.station;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.station.StationReportListBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class StationReportListAdapter extends BaseAdapter {

    private List<StationReportListBean.StationReportData.StationReportList> mList;//列表数据集合
    private Context mContext;

    //构造方法
    public StationReportListAdapter(Context context, List<StationReportListBean.StationReportData.StationReportList> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // The list must be non-null; its size is read without a check.
        return mList.size();
    }

    public void update(List<StationReportListBean.StationReportData.StationReportList> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public StationReportListBean.StationReportData.StationReportList getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_station_report_list, null);
            viewHolder = new ViewHolder(view);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The strings are shown as received with no formatting; saveTime lands in the view
        // injected as result.
        viewHolder.start.setText(mList.get(i).startTime);
        viewHolder.end.setText(mList.get(i).endTime);
        viewHolder.result.setText(mList.get(i).saveTime);

        return view;
    }

    public class ViewHolder {

        /**
         * These ids are looked up inside the item_station_report_list row inflated in getView, so
         * that layout must define them.
         */
        @ViewInject(R.id.item_energy_list_start)
        private TextView start;
        @ViewInject(R.id.item_energy_list_end)
        private TextView end;
        @ViewInject(R.id.item_energy_list_result)
        private TextView result;

        public ViewHolder(View view) {
            view.setTag(this);
            ViewUtils.inject(this, view);
        }
    }
}
