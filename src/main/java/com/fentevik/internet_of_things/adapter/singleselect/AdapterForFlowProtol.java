/*
 * Shows flow protocol entries as rows of a single-choice list, with each row's only text being the
 * entry's protol_name. getView reuses a recycled row when one is offered and inflates the
 * single-select item layout otherwise. A ViewHolder kept in the row's tag holds the text view, so
 * the lookup is done once per row.
 */
package com.fentevik.internet_of_things.adapter.singleselect;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.flowmeter.FlowProtolBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class AdapterForFlowProtol extends BaseAdapter {
    private Context mContext;
    private List<FlowProtolBean.FlowProtolList> mList;

    public AdapterForFlowProtol(Context context, List<FlowProtolBean.FlowProtolList> list) {
        this.mContext = context;
        this.mList = list;

    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the id cannot tell one protocol entry from another.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            view = View.inflate(mContext, R.layout.item_single_select, null);
            holder = new ViewHolder(view);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        holder.content.setText(mList.get(position).protol_name);
        return view;
    }

    public class ViewHolder {

        @ViewInject(R.id.item_single_tv)
        private TextView content;

        public ViewHolder(View view) {
            // The tag is set first so getView can recover this holder from a recycled row. inject
            // then fills content from the child view whose id is item_single_tv.
            view.setTag(this);
            ViewUtils.inject(this, view);
        }
    }
}
