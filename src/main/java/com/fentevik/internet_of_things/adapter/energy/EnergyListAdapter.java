/*
 * Lists energy monitoring points. Each row shows the user name, point name, flow meter, electric
 * meter, and an online or offline status with a matching icon. getItem returns the typed bean, so
 * callers need no cast. update replaces the list reference and redraws. Rows are recycled through
 * a ViewHolder kept in the row tag.
 */
package com.fentevik.internet_of_things.adapter.energy;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.energy.EnergyListBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class EnergyListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * getCount calls size() on this list, so it must be non-null before the list asks for rows.
     */
    private List<EnergyListBean.DataBean.ListBean> mList;

    public EnergyListAdapter(Context context, List<EnergyListBean.DataBean.ListBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    public void update(List<EnergyListBean.DataBean.ListBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public EnergyListBean.DataBean.ListBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_energy_list, null);
            viewHolder = new ViewHolder(view);
        }
        // The holder comes from the tag for new rows too, since the ViewHolder constructor set it.
        viewHolder = (ViewHolder) view.getTag();

        viewHolder.user.setText(mList.get(position).user_name);
        viewHolder.name.setText(mList.get(position).p_name);
        viewHolder.flowMeter.setText(mList.get(position).flowmeter);
        viewHolder.electricity_meter.setText(mList.get(position).elec);
        // Only the exact string "1" counts as online; every other value takes the offline branch,
        // and a null status throws. Each branch sets the label, the icon background and the text
        // color, so a recycled row shows none of its earlier state.
        if (mList.get(position).status.equals("1")) {
            // Online uses the home_online text, the icon_energy_list background and
            // login_button_color text.
            viewHolder.item_air_status.setText(mContext.getResources().getString(R.string.home_online));
            viewHolder.item_energy_icon.setBackground(mContext.getResources().getDrawable(R.mipmap.icon_energy_list));
            viewHolder.item_air_status.setTextColor(mContext.getResources().getColor(R.color.login_button_color));
        } else {
            // Offline uses the icon_un_energy_list background, the home_offline text and color3.
            viewHolder.item_energy_icon.setBackground(mContext.getResources().getDrawable(R.mipmap.icon_un_energy_list));
            viewHolder.item_air_status.setText(mContext.getResources().getString(R.string.home_offline));
            viewHolder.item_air_status.setTextColor(mContext.getResources().getColor(R.color.color3));
        }
        return view;
    }

    public class ViewHolder {
        @ViewInject(R.id.item_energy_list_user) //用户名
        private TextView user;
        @ViewInject(R.id.item_energy_list_name)
        private TextView name;
        @ViewInject(R.id.flow_meter) //流量表
        private TextView flowMeter;
        @ViewInject(R.id.electricity_meter) //电表
        private TextView electricity_meter;
        @ViewInject(R.id.item_air_status)
        private TextView item_air_status;
        @ViewInject(R.id.item_energy_icon)
        private ImageView item_energy_icon;


        /**
         * Storing the holder in the tag lets getView fetch it later without a second lookup;
         * ViewUtils.inject then fills the six annotated fields.
         */
        public ViewHolder(View view) {
            view.setTag(this);
            ViewUtils.inject(this, view);
        }
    }

}
