/*
 * Lists stations, each row giving a user name and a station name, from a list passed at
 * construction and replaced through update. The typed getItem lets a click handler read the chosen
 * row's record without a cast. Views are recycled through a ViewHolder held in each row's tag.
 */
package com.fentevik.internet_of_things.adapter.station;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.station.StationListBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class StationListAdapter extends BaseAdapter {

    private List<StationListBean.StationData.StationList> mList;//站点列表数据集合
    private Context mContext;

    //构造方法
    public StationListAdapter(Context context, List<StationListBean.StationData.StationList> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // Requires a non-null list; an empty one simply shows no rows.
        return mList.size();
    }

    public void update(List<StationListBean.StationData.StationList> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public StationListBean.StationData.StationList getItem(int i) {
        // Returns the stored element itself, not a copy.
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Constant 0 for all rows.
        return 0;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_station_list, null);
            viewHolder = new ViewHolder(view);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Both fields are written on every call, overwriting whatever a recycled row showed
        // before; user_name goes to the user view and p_name to the name view.
        viewHolder.user.setText(mList.get(i).user_name);
        viewHolder.name.setText(mList.get(i).p_name);

        return view;
    }

    public class ViewHolder {

        @ViewInject(R.id.item_station_list_user)
        private TextView user;
        @ViewInject(R.id.item_station_list_name)
        private TextView name;      //站点名称

        public ViewHolder(View view) {
            // The tag must be set before getView reads it back for recycled rows.
            view.setTag(this);
            ViewUtils.inject(this, view);
        }
    }
}
