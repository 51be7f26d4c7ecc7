/*
 * Shows the latest flow meter readings as rows of name, value and unit, each with its arrow shown.
 * The list comes from the constructor or from update, which swaps the reference and calls
 * notifyDataSetChanged, and getCount, getItem and getView read it by position. A row layout is
 * inflated only when no recycled view is offered, and its ViewHolder is kept as the view's tag and
 * fetched again on each bind. It uses the same row layout as the other latest-data adapters.
 */
package com.fentevik.internet_of_things.adapter.flow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.flowmeter.FlowLastDataBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class FlowLastData2Adapter extends BaseAdapter {
    private Context mContext;
    private List<FlowLastDataBean.FlowLastData.LastFlowChart> mList;

    public FlowLastData2Adapter(Context context, List<FlowLastDataBean.FlowLastData.LastFlowChart> list) {
        this.mContext = context;
        this.mList = list;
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
     * The list is replaced by reference, and the widget rebuilds its rows after
     * notifyDataSetChanged.
     */
    public void update(List<FlowLastDataBean.FlowLastData.LastFlowChart> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    /**
     * 返回指定下标的item对象
     */
    @Override
    public Object getItem(int position) {
        // The item comes back as Object, so callers must cast it to LastFlowChart.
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
            convertView = View.inflate(mContext, R.layout.item_air_detail_page2, null);
            // The holder stores itself as the view's tag, which the getTag read below depends on.
            holder = new ViewHolder(convertView);
        }
        //复用已有view
        holder = (ViewHolder) convertView.getTag();
        //给item各控件设置数据
        //全部显示箭头
        holder.arrow.setVisibility(View.VISIBLE);
        // No per-item field is read for the arrow, and name, value and unit are copied into the
        // three text widgets unchanged.
        holder.type.setText(mList.get(position).name);
        holder.content.setText(mList.get(position).value);
        holder.unit.setText(mList.get(position).unit);

        return convertView;
    }

    //设置一个ViewHolder, 用于缓存孩子View
    public class ViewHolder {
        //用ViewUtils注入所有控件
        @ViewInject(R.id.item_air_detail_page2_type)
        private TextView type;
        @ViewInject(R.id.item_air_detail_page2_content)
        private TextView content;
        @ViewInject(R.id.item_air_detail_page2_unit)
        private TextView unit;
        @ViewInject(R.id.item_air_detail_iv)
        private ImageView arrow;

        /**
         * The tag is set before injection, and ViewUtils.inject binds the four annotated fields by
         * resource id.
         */
        public ViewHolder(View view) {
            view.setTag(this);
            ViewUtils.inject(this, view);
        }
    }
}
