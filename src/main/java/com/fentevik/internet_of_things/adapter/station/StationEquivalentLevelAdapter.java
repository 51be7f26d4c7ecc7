/*
 * Lists equivalent-level entries as two-column rows, time on the left and level on the right. The
 * list may be null: getCount then reports 0 and getItem returns null, so the view stays empty
 * until update supplies a list and redraws. getList returns the held reference itself, not a copy.
 */
package com.fentevik.internet_of_things.adapter.station;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.station.StationEquivalentLevelBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 等效级别adapter;
 */
public class StationEquivalentLevelAdapter extends BaseAdapter {

    private Context mContext;
    private List<StationEquivalentLevelBean.DataBean> mList;

    public StationEquivalentLevelAdapter(Context mContext, List<StationEquivalentLevelBean.DataBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList==null?0:mList.size();
    }

    public void update(List<StationEquivalentLevelBean.DataBean> mList) {
        this.mList = mList;
        this.notifyDataSetChanged();
    }
    public List<StationEquivalentLevelBean.DataBean> getList() {
        // Edits to the returned list show only after notifyDataSetChanged or update.
        return mList;
    }
    @Override
    public StationEquivalentLevelBean.DataBean getItem(int position) {
        return mList==null?null:mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // A new view is inflated and tagged with its holder; recycled views keep their tag, so the
        // getTag read below serves both.
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_station_equivalent_level, null);
            holder = new ViewHolder(view);
        }

        holder = (ViewHolder) view.getTag();
        holder.itemLeftContent.setText(mList.get(position).time);
        // String.valueOf turns level into text; if level is an int, passing it straight to setText
        // would select the resource-id overload.
        holder.itemRightContent.setText(String.valueOf(mList.get(position).level));

        return view;
    }

    public class ViewHolder {

        @ViewInject(R.id.itemLeftContent)
        private TextView itemLeftContent;
        @ViewInject(R.id.itemRightContent)
        private TextView itemRightContent;

        /**
         * The tag is set before ViewUtils.inject binds both text fields by id.
         */
        public ViewHolder(View view) {
            view.setTag(this);
            ViewUtils.inject(this, view);
        }
    }
}
