/*
 * Lists energy systems, one row per item, with user name, device name, the serials of its flow
 * meters and of its electricity meters, and a fixed icon. Data lives in the list passed to the
 * constructor or to update. Update replaces the reference and calls notifyDataSetChanged to
 * redraw. getView builds or reuses a row, gets its ViewHolder back from the view tag, and rebuilds
 * both serial strings on each bind by walking the item's flow and elec lists. getItem returns the
 * typed bean, so callers need no cast.
 */
package com.fentevik.internet_of_things.adapter.energy;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.energy.EnergySystemListBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class EnergySystemListAdapter extends BaseAdapter {
    private Context mContext;
    private List<EnergySystemListBean.DataBean.ItemBean> mList;

    public EnergySystemListAdapter(Context context, List<EnergySystemListBean.DataBean.ItemBean> list) {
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
     * The list is replaced by reference, and notifyDataSetChanged makes the widget re-query count
     * and rows.
     */
    public void update(List<EnergySystemListBean.DataBean.ItemBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    /**
     * 返回指定下标的item对象
     */
    @Override
    public EnergySystemListBean.DataBean.ItemBean getItem(int position) {
        // The item is returned as its bean type, and a position outside the list throws from
        // List.get.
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
            convertView = View.inflate(mContext, R.layout.item_energy_list, null);
            // The holder stores itself as the view's tag, so the getTag read below gives it back
            // on this and every later reuse.
            holder = new ViewHolder(convertView);
        }
        //复用已有view
        holder = (ViewHolder) convertView.getTag();
        //给item各控件设置数据
        holder.user.setText(mList.get(position).username);
        holder.name.setText(mList.get(position).device_name);
        // Serials are joined with a trailing space each, so two meters "A" and "B" give "A B ".
        // The text is cleared when the meter list is null or empty.
        if (mList.get(position).flow != null && mList.get(position).flow.size() > 0) {
            String sn = "";
            for (int i = 0; i < mList.get(position).flow.size(); i++) {
                // A null sn is written as the text "null", because string concatenation turns null
                // into that word.
                sn += mList.get(position).flow.get(i).sn + " ";
            }
            holder.flow_meter.setText(sn);
        } else {
            holder.flow_meter.setText("");
        }

        // Electricity meter serials are joined the same way as the flow serials. The text is
        // cleared for a null or empty list so that a recycled row does not keep the serials of a
        // previous item.
        if (mList.get(position).elec != null && mList.get(position).elec.size() > 0) {
            String sn = "";
            for (int i = 0; i < mList.get(position).elec.size(); i++) {
                sn += mList.get(position).elec.get(i).sn + " ";
            }
            holder.electricity_meter.setText(sn);
        } else {
            holder.electricity_meter.setText("");
        }
        // The same drawable goes on every row, and it is applied as the view's background rather
        // than as its image content.
        holder.item_energy_icon.setBackground(mContext.getResources().getDrawable(R.mipmap.icon_energy_list));

        return convertView;
    }

    //设置一个ViewHolder, 用于缓存孩子View
    public class ViewHolder {
        //用ViewUtils注入所有控件
        @ViewInject(R.id.item_energy_list_user)
        private TextView user;
        @ViewInject(R.id.item_energy_list_name)
        private TextView name;
        @ViewInject(R.id.flow_meter)
        private TextView flow_meter;
        @ViewInject(R.id.electricity_meter)
        private TextView electricity_meter;
        @ViewInject(R.id.item_energy_icon)
        private ImageView item_energy_icon;

        /**
         * The tag is set before injection, and ViewUtils.inject fills the five annotated widgets
         * from the view by resource id.
         */
        public ViewHolder(View view) {
            view.setTag(this);
            ViewUtils.inject(this, view);
        }
    }
}
