/*
 * Binds a list of flow meter detail records to rows built from item_flow_list, filling five text
 * views and choosing a status label, text colour, divider colour and icon for each row. The
 * adapter keeps the caller's list by reference, and update swaps it and asks the list to redraw.
 * getView reuses recycled rows through a ViewHolder kept in each row's tag. Status is chosen in a
 * fixed order: expired first, then expiry within 30 days, then online when status parses to 1,
 * otherwise offline.
 */
package com.fentevik.internet_of_things.fragment.flow.newpager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.flowmeter.FlowListBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class FlowMeterItemAdapter extends BaseAdapter {
    /**
     * Used for inflating rows and for looking up strings, colours and drawables.
     */
    private Context mContext;
    private List<FlowListBean.FlowList.FlowListDetail> mList;

    public FlowMeterItemAdapter(Context context, List<FlowListBean.FlowList.FlowListDetail> lists) {
        mContext = context;
        mList = lists;
    }

    @Override
    public int getCount() {
        // Needs a non-null list; getLists and getItem check for null but this method does not.
        return mList.size();
    }

    public List<FlowListBean.FlowList.FlowListDetail> getLists() {
        // When no list is set, this returns a new empty list each time, so adding to it does not
        // change the adapter.
        return mList == null ? new ArrayList<FlowListBean.FlowList.FlowListDetail>() : mList;
    }

    public void update(List<FlowListBean.FlowList.FlowListDetail> lists) {
        // Stores the given list itself rather than a copy, so later edits by the caller show up on
        // the next redraw.
        mList = lists;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;

        // A row is inflated only when there is no recycled view to reuse. The ViewHolder
        // constructor stores itself as the row's tag, so the getTag call below works for both new
        // and reused rows.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_flow_list, null);
            mHolder = new ViewHolder(convertView);
        }

        mHolder = (ViewHolder) convertView.getTag();

        // Values go into the views in this mapping: p_name into the sn view, combox_sn into the
        // name view and plate_sn into the model view.
        mHolder.sn.setText(mList.get(position).p_name);
        mHolder.name.setText(mList.get(position).combox_sn);
        mHolder.userName.setText(mList.get(position).user_name);
        mHolder.brand.setText(mList.get(position).brand_name);
        mHolder.model.setText(mList.get(position).plate_sn);

        // Expired items get the red arrears style and the remaining checks are skipped.
        if (mList.get(position).is_expire) {
            mHolder.status.setText(mContext.getResources().getString(R.string.arrears));
            mHolder.status.setTextColor(mContext.getResources().getColor(R.color.home_tab_red));
            mHolder.line.setBackgroundColor(mContext.getResources().getColor(R.color.home_tab_red));
            mHolder.icon.setImageResource(R.drawable.icon_item_air_arrears_new);
        } else {
            // expire_day must be empty or hold an integer string, because Integer.valueOf throws
            // on any other text. For example, "30" gives the expiring style and "31" moves on to
            // the status check.
            if (!TextUtils.isEmpty(mList.get(position).expire_day) &&
                    Integer.valueOf(mList.get(position).expire_day) <= 30) {
                mHolder.status.setText(mContext.getResources().getString(R.string.expiring));
                mHolder.status.setTextColor(mContext.getResources().getColor(R.color.start_color));
                mHolder.line.setBackgroundColor(mContext.getResources().getColor(R.color.start_color));
                mHolder.icon.setImageResource(R.drawable.icon_item_air_expiring_new);
            } else if (Integer.valueOf(mList.get(position).status) == 1) {
                mHolder.status.setText(mContext.getResources().getString(R.string.home_online));
                mHolder.status.setTextColor(mContext.getResources().getColor(R.color.login_button_color));
                mHolder.line.setBackgroundColor(mContext.getResources().getColor(R.color.login_button_color));
                mHolder.icon.setImageResource(R.drawable.icon_item_air_online_new);
            } else {
                mHolder.status.setText(mContext.getResources().getString(R.string.home_offline));
                mHolder.status.setTextColor(mContext.getResources().getColor(R.color.home_status_color));
                mHolder.line.setBackgroundColor(mContext.getResources().getColor(R.color.home_status_color));
                mHolder.icon.setImageResource(R.drawable.home_offline_icon);
            }
        }

        return convertView;
    }

    public class ViewHolder {
        @ViewInject(R.id.item_flow_sn)
        private TextView sn;
        @ViewInject(R.id.item_flow_name)
        private TextView name;
        @ViewInject(R.id.item_flow_user)
        private TextView userName;
        @ViewInject(R.id.item_flow_brand)
        private TextView brand;
        @ViewInject(R.id.item_flow_model)
        private TextView model;
        @ViewInject(R.id.item_flow_status)
        private TextView status;
        @ViewInject(R.id.item_flow_line)
        private View line;
        @ViewInject(R.id.item_flow_icon)
        private ImageView icon;

        public ViewHolder(View view) {
            // The tag is set before injection so getView can read the holder back from any row,
            // new or recycled.
            view.setTag(this);
            ViewUtils.inject(this, view);
        }
    }
}
