/*
 * Lists statistics report periods, one item_statics_report row per ListBean. Each row shows the
 * start date and, when an end date is present, a separator and that end date. Rows are recycled
 * through a tagged ViewHolder, and update replaces the list and redraws.
 */
package com.fentevik.internet_of_things.adapter.flow;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.flowmeter.FlowReportListBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class StatisticsReportListAdapter extends BaseAdapter {

    /**
     * Must be non-null: getCount, getItem and getView use it without checks.
     */
    private List<FlowReportListBean.DataBean.ListBean> mList;
    private Context mContext;

    public StatisticsReportListAdapter(Context context,List<FlowReportListBean.DataBean.ListBean> list){
        mContext = context;
        mList = list;
    }

    public void update(List<FlowReportListBean.DataBean.ListBean> list){
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View view = convertView;
        ViewHolder holder = null;
        if(view == null){
            view = View.inflate(mContext, R.layout.item_statics_report,null);
            // A new row gets a holder that tags itself onto it; the getTag call that follows works
            // for new and recycled rows alike.
            holder = new ViewHolder(view);
        }
        holder = (ViewHolder) view.getTag();
        holder.startTime.setText(mList.get(position).startDate);
        // TextUtils.isEmpty treats null and empty strings alike, so an entry with no end date
        // shows only its start date. The old end text stays in place but hidden, and is
        // overwritten before it is shown again.
        if(TextUtils.isEmpty(mList.get(position).endDate)){
            holder.split.setVisibility(View.GONE);
            holder.endTime.setVisibility(View.GONE);
        }else {
            // recycled rows may have been hidden before
            holder.split.setVisibility(View.VISIBLE);
            holder.endTime.setVisibility(View.VISIBLE);
            holder.endTime.setText(mList.get(position).endDate);
        }

        return view;
    }

    public class ViewHolder{
        @ViewInject(R.id.item_statics_report_split)
        private TextView split;
        @ViewInject(R.id.item_statics_report_stime)
        private TextView startTime;
        @ViewInject(R.id.item_statics_report_etime)
        private TextView endTime;

        /**
         * Tagging first and then injecting lets getView recover the holder with getTag;
         * ViewUtils.inject fills split, startTime and endTime from their view ids.
         */
        public ViewHolder(View view){
            view.setTag(this);
            ViewUtils.inject(this,view);
        }
    }
}
