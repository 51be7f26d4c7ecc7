/*
 * Feeds a list view with calculation records, one row per record showing a coloured time range, an
 * efficiency percentage and a level. The list comes in through the constructor and can be swapped
 * by update, which redraws the list; getList hands back the very list object the adapter holds.
 * Rows reuse inflated views through a ViewHolder stored as each row's tag.
 */
package com.fentevik.internet_of_things.adapter.station;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.station.StationCalculateListBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class StationEquivalentLevelCalculationAdapter extends BaseAdapter {
    private Context mContext;
    private List<StationCalculateListBean.DataBean> mList;

    public StationEquivalentLevelCalculationAdapter(Context context, List<StationCalculateListBean.DataBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row and its unguarded
        // mList.get calls are not reached.
        return mList == null ? 0 : mList.size();
    }

    public void update(List<StationCalculateListBean.DataBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public List<StationCalculateListBean.DataBean> getList() {
        return mList;
    }

    @Override
    public StationCalculateListBean.DataBean getItem(int i) {
        // Null when no list is held; otherwise the index must lie in 0..size-1.
        return mList == null ? null : mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        if (null == view) {
            view = View.inflate(mContext, R.layout.item_station_calculation, null);
            viewHolder = new ViewHolder(view);

        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Html.fromHtml renders the font tag, so only the range is coloured; start_time "08:00"
        // and end_time "10:00" show the label followed by "08:00-10:00" in the tag's colour.
        viewHolder.tvTime.setText(Html.fromHtml("时间：" + "<font color='#6ba1fb'>" + mList.get(i).start_time + "-" + mList.get(i).end_time + "</font>"));

        // Plain string concatenation: a use_ratio of 85 is shown as the label then "85%".
        viewHolder.tvOutValue.setText("综合输功效率：" + mList.get(i).use_ratio + "%");
        viewHolder.tvLevel.setText(mList.get(i).level + "级能效");
        return view;
    }

    public class ViewHolder {

        @ViewInject(R.id.tvOutValue)
        private TextView tvOutValue;

        @ViewInject(R.id.tvTime)
        private TextView tvTime;

        @ViewInject(R.id.tvLevel)
        private TextView tvLevel;

        public ViewHolder(View view) {
            // The tag is set here so that the else branch in getView can recover this holder from
            // a recycled row.
            view.setTag(this);
            ViewUtils.inject(this, view);
        }
    }
}
