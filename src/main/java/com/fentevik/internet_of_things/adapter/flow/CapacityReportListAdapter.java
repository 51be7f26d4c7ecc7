/*
 * Lists capacity report periods, one row per report, showing a start date and, when there is one,
 * an end date after a separator. Update swaps in a new list and notifies the widget, and getCount,
 * getItem and getView then read that same list. getView reuses recycled rows through the
 * ViewHolder kept in each view's tag. Because visibility is set in both branches of the end-date
 * check, a reused row does not carry over the layout of the previous report.
 */
package com.fentevik.internet_of_things.adapter.flow;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.flowmeter.FlowCapacityReportListBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class CapacityReportListAdapter extends BaseAdapter {
    private Context mContext;
    private List<FlowCapacityReportListBean.DataBean> mList;

    public CapacityReportListAdapter(Context context, List<FlowCapacityReportListBean.DataBean> list) {
        this.mContext = context;
        this.mList = list;
    }


    /**
     * The list is replaced by reference and the widget redraws from it after notifyDataSetChanged.
     */
    public void update(List<FlowCapacityReportListBean.DataBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    /**
     * 返回item项总数
     */
    @Override
    public int getCount() {
        // A null list throws here, so callers must pass at least an empty list.
        return mList.size();
    }

    /**
     * 返回指定下标的item对象
     */
    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    /**
     * 返回item项的ID号
     */
    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    /**
     * 返回item项对应的view对象, 孩子对象
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {//没有缓存view, 新创建一个view
            convertView = View.inflate(mContext, R.layout.item_statics_report, null);
            // The holder stores itself as the view's tag, which the getTag read below depends on.
            holder = new ViewHolder(convertView);
        }
        //复用已有view
        holder = (ViewHolder) convertView.getTag();
        //给item各控件设置数据
        holder.startTime.setText(mList.get(position).start_date);
        // TextUtils.isEmpty treats null and "" the same way, so both hide the end date and the
        // separator. GONE removes their space, leaving the start date alone on the row.
        if (TextUtils.isEmpty(mList.get(position).end_date)) {
            holder.endTime.setVisibility(View.GONE);
            holder.split.setVisibility(View.GONE);
        } else {
            // Visibility is restored here because a recycled row may come from a report whose end
            // date was hidden. For example, a report with no end date followed by one with an end
            // date would otherwise stay half hidden.
            holder.endTime.setText(mList.get(position).end_date);
            holder.endTime.setVisibility(View.VISIBLE);
            holder.split.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    //设置一个ViewHolder, 用于缓存孩子View
    public class ViewHolder {
        //用ViewUtils注入所有控件
        @ViewInject(R.id.item_statics_report_stime)
        private TextView startTime;
        @ViewInject(R.id.item_statics_report_split)
        private TextView split;
        @ViewInject(R.id.item_statics_report_etime)
        private TextView endTime;

        /**
         * The tag is set before injection, and ViewUtils.inject binds the three annotated
         * TextViews by resource id.
         */
        public ViewHolder(View view) {
            view.setTag(this);
            ViewUtils.inject(this, view);
        }
    }
}
