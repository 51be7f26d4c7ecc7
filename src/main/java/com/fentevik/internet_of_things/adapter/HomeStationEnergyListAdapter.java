/*
 * Backs a ListView of energy rows, each showing a name, a usage ratio and a level taken from one
 * DataBean. getView reuses convertView when given one and reaches its ViewHolder through the view
 * tag, which the holder's constructor sets. Rows flagged isFirst get the item_text color and a
 * bare level, while other rows get the light_red color and a level with the 级 suffix.
 */
package com.fentevik.internet_of_things.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.HomeStationEnergyListBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class HomeStationEnergyListAdapter extends BaseAdapter {

    private Context context;
    private List<HomeStationEnergyListBean.DataBean> list;

    public HomeStationEnergyListAdapter(Context context, List<HomeStationEnergyListBean.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Swaps in the new list and redraws; the list must not be null because getCount calls size on
     * it.
     */
    public void update(List<HomeStationEnergyListBean.DataBean> dataBeanList) {
        this.list = dataBeanList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(this.context, R.layout.item_home_equivalent, null);
            viewHolder = new ViewHolder(convertView);
        }
        // For a fresh view the holder constructor has just set the tag, so this one lookup serves
        // both new and recycled views.
        viewHolder = (ViewHolder) convertView.getTag();
        if (list.get(position).isFirst) {
            viewHolder.itemName.setTextColor(context.getResources().getColor(R.color.item_text));
        } else {
            viewHolder.itemName.setTextColor(context.getResources().getColor(R.color.light_red));
        }

        // An empty name or value clears the text, so a recycled view shows no old text.
        if (!TextUtils.isEmpty(list.get(position).p_name)) {
            viewHolder.itemName.setText(list.get(position).p_name);
        } else {
            viewHolder.itemName.setText("");
        }

        if (!TextUtils.isEmpty(list.get(position).use_ratio)) {
            viewHolder.itemValue.setText(list.get(position).use_ratio);
        } else {
            viewHolder.itemValue.setText("");
        }
        // Level "0" shows "--"; otherwise an isFirst row shows the level as is and any other row
        // appends 级, e.g. "3" becomes "3级", while an empty level clears the text.
        if (!TextUtils.isEmpty(list.get(position).level)) {
            if (list.get(position).level.equals("0")) {
                viewHolder.itemLevel.setText("--");
            } else {

                if (list.get(position).isFirst) {
                    viewHolder.itemLevel.setText(list.get(position).level);
                } else {
                    viewHolder.itemLevel.setText(list.get(position).level + "级");
                }
            }
        } else {
            viewHolder.itemLevel.setText("");
        }
        return convertView;
    }

    public class ViewHolder {

        @ViewInject(R.id.itemName)
        private TextView itemName;

        @ViewInject(R.id.itemValue)
        private TextView itemValue;

        @ViewInject(R.id.itemLevel)
        private TextView itemLevel;

        public ViewHolder(View view) {
            view.setTag(this);
            ViewUtils.inject(this, view);
        }
    }
}
