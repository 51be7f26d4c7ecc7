/*
 * Binds flowmeter account entries to rows of item_flowmeter_account_list, showing serial number,
 * remaining days, device name, customer name, expiry time and an online or offline badge. The
 * remaining-day count is coloured by a 90-day threshold, and status "1" or "0" picks the badge
 * text, colours and icon. Text fields are written only when the value is non-empty, so an empty
 * value leaves the text the recycled view held before.
 */
package com.fentevik.internet_of_things.function.mine.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.function.mine.bean.FlowMeterAccountRespBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class FlowMeterAccountItemAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference and replaced whole by update.
     */
    private ArrayList<FlowMeterAccountRespBean.DataBean.ListBean> mList;

    public FlowMeterAccountItemAdapter(Context context, ArrayList<FlowMeterAccountRespBean.DataBean.ListBean> list){
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    public ArrayList<FlowMeterAccountRespBean.DataBean.ListBean> getLists(){
        // Never returns null: with no list set it hands back a fresh empty list, which is not
        // stored.
        return  mList == null ? new ArrayList<FlowMeterAccountRespBean.DataBean.ListBean>() : mList;
    }
    public void update(ArrayList<FlowMeterAccountRespBean.DataBean.ListBean> list){
        this.mList = list;
        // Makes the ListView rebind visible rows from the new list.
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int i) {
        return mList == null ? null :mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids equal positions, so they shift whenever the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // New views are inflated and injected once; recycled ones reuse the holder kept in the
        // tag, which the holder constructor already set.
        if(view == null) {
            view = View.inflate(mContext, R.layout.item_flowmeter_account_list, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // An empty sn keeps the text from the previous row this view displayed; the same holds for
        // name, customer and expiry time below.
        if(!TextUtils.isEmpty(mList.get(i).sn)){
            viewHolder.item_sn.setText(mList.get(i).sn);
        }
        // Strictly over 90 days uses login_button_color, and 90 or fewer uses
        // recently_concerned_red_color; e.g. 91 gets the first colour, 90 the second.
        if(mList.get(i).spareDay > 90) {
            viewHolder.item_remaining_days_num.setTextColor(mContext.getResources().getColor(R.color.login_button_color));
        } else {
            viewHolder.item_remaining_days_num.setTextColor(mContext.getResources().getColor(R.color.recently_concerned_red_color));
        }
        // Written on every bind as plain text, so a count of 0 shows as "0".
        viewHolder.item_remaining_days_num.setText(mList.get(i).spareDay+"");;
        if(!TextUtils.isEmpty(mList.get(i).deviceName)){
            viewHolder.item_name.setText(mList.get(i).deviceName);
        }
        if(!TextUtils.isEmpty(mList.get(i).customerName)){
            viewHolder.item_customer.setText(mList.get(i).customerName);
        }
        if(!TextUtils.isEmpty(mList.get(i).expireTime)){
            viewHolder.item_time.setText(mList.get(i).expireTime);
        }
        // Status is compared as a string; values other than "1" or "0", and a null status, leave
        // the badge, colours and icon from whatever row this view showed before.
        switch (mList.get(i).status == null ? "" : mList.get(i).status){
            case "1":
                viewHolder.status.setText(mContext.getResources().getString(R.string.home_online));
                viewHolder.status.setTextColor(mContext.getResources().getColor(R.color.login_button_color));
                viewHolder.line.setBackgroundColor(mContext.getResources().getColor(R.color.login_button_color));
                viewHolder.icon.setImageResource(R.drawable.icon_item_air_online_new);
                break;
            case "0":
                viewHolder.status.setText(mContext.getResources().getString(R.string.home_offline));
                viewHolder.status.setTextColor(mContext.getResources().getColor(R.color.nine_black));
                viewHolder.line.setBackgroundColor(mContext.getResources().getColor(R.color.nine_black));
                viewHolder.icon.setImageResource(R.drawable.home_offline_icon);
                break;
        }
        return view;
    }

    public class ViewHolder{
        @ViewInject(R.id.item_sn)
        private TextView item_sn;
        @ViewInject(R.id.item_remaining_days_num)
        TextView item_remaining_days_num;
        @ViewInject(R.id.item_name)
        private TextView item_name;
        @ViewInject(R.id.item_customer)
        private TextView item_customer;
        @ViewInject(R.id.item_time)
        private TextView item_time;
        @ViewInject(R.id.item_air_view)
        private View line;
        @ViewInject(R.id.item_air_status)
        private TextView status;
        @ViewInject(R.id.item_air_icon)
        private ImageView icon;

        public ViewHolder(View view){
            view.setTag(this);
            ViewUtils.inject(this,view);
        }
    }
}
