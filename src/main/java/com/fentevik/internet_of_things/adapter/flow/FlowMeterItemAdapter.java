/*
 * Fills the flow meter list: each FlowListDetail becomes an item_flow_list row with its text
 * fields and an online or offline status label, colour and icon. Rows are inflated only when no
 * recycled view is passed in. The ViewHolder is stored as the row's tag, which gives later getView
 * calls the injected child views. update replaces the whole list and triggers a redraw.
 */
package com.fentevik.internet_of_things.adapter.flow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.flowmeter.FlowListBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/*
 * 流量计列表
 * */
public class FlowMeterItemAdapter extends BaseAdapter {
    /**
     * Shared list reference; getCount, getItem and getView read it unguarded, so it must be
     * non-null and positions must be in range.
     */
    private List<FlowListBean.FlowList.FlowListDetail> mList;
    private Context mContext;

    public FlowMeterItemAdapter(Context context, List<FlowListBean.FlowList.FlowListDetail> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    public void update(List<FlowListBean.FlowList.FlowListDetail> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so getItemId cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View view = convertView;
        ViewHolder holder = null;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_flow_list, null);
            holder = new ViewHolder(view);
        }
        holder = (ViewHolder) view.getTag();
        // The pairing follows the code, not the view names: p_name goes to the sn view, combox_sn
        // to name, user_name to userName, brand_name to brand and plate_sn to model.
        holder.sn.setText(mList.get(position).p_name);
        holder.name.setText(mList.get(position).combox_sn);
        holder.userName.setText(mList.get(position).user_name);
        holder.brand.setText(mList.get(position).brand_name);
        holder.model.setText(mList.get(position).plate_sn);
        // Only a status equal to 1 counts as online; any other value, such as 0, takes the offline
        // branch. Both branches set text, colour and icon, so a recycled row never keeps the
        // previous item's look.
        if (Integer.valueOf(mList.get(position).status) == 1) {
            holder.status.setText(mContext.getResources().getString(R.string.online));
            holder.status.setTextColor(mContext.getResources().getColor(R.color.login_button_color));
            holder.icon.setImageResource(R.drawable.icon_item_air_online_new);
        } else {
            holder.status.setText(mContext.getResources().getString(R.string.home_offline));
            holder.status.setTextColor(mContext.getResources().getColor(R.color.home_status_color));
            holder.icon.setImageResource(R.drawable.home_offline_icon);
        }
        return view;
    }

    public class ViewHolder {
        @ViewInject(R.id.item_flow_status)
        private TextView status;
        @ViewInject(R.id.item_flow_name)
        private TextView name;
        @ViewInject(R.id.item_flow_user)
        private TextView userName;
        @ViewInject(R.id.item_flow_line)
        private View line;
        @ViewInject(R.id.item_flow_brand)
        private TextView brand;
        @ViewInject(R.id.item_flow_model)
        private TextView model;
        @ViewInject(R.id.item_flow_sn)
        private TextView sn;
        @ViewInject(R.id.item_flow_icon)
        private ImageView icon;

        public ViewHolder(View view) {
            view.setTag(this);
            ViewUtils.inject(this, view);

        }
    }
}
