/*
 * Binds a list of LastFlowChart entries to item_air_detail_page2 rows. Each row shows the entry's
 * name, value and unit, and shows an arrow when hasChart is 1. getView inflates a row only when no
 * recycled view is passed in. The ViewHolder stores itself as the row's tag, so later calls reach
 * the injected child views through getTag. update swaps in a new list and asks the attached list
 * view to redraw.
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

public class FlowLastDataAdapter extends BaseAdapter {
    /**
     * Must be non-null, because getCount and getView read it without checks; update replaces the
     * reference with whatever list it is given.
     */
    private List<FlowLastDataBean.FlowLastData.LastFlowChart> mList;
    private Context mContext;

    public FlowLastDataAdapter(Context context, List<FlowLastDataBean.FlowLastData.LastFlowChart> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    public void update(List<FlowLastDataBean.FlowLastData.LastFlowChart> list) {
        mList = list;
        notifyDataSetChanged();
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
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_air_detail_page2, null);
            // The holder tags itself onto the new row, so the getTag call that follows works for
            // new and recycled rows alike.
            holder = new ViewHolder(view);
        }
        holder = (ViewHolder) view.getTag();
        // Both branches set visibility because a recycled row keeps the previous item's state.
        // INVISIBLE, unlike GONE, keeps the arrow's space, so the text keeps the same width in
        // every row.
        if(mList.get(position).hasChart == 1){
            holder.arrow.setVisibility(View.VISIBLE);
        }else{
            holder.arrow.setVisibility(View.INVISIBLE);
        }
        holder.type.setText(mList.get(position).name);
        holder.content.setText(mList.get(position).value);
        holder.unit.setText(mList.get(position).unit);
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

        public ViewHolder(View view) {
            view.setTag(this);
            ViewUtils.inject(this, view);
        }
    }
}
