/*
 * Shows a device's alarm history, one row per alarm, with a coloured dot, an icon, the
 * description, the time raised, a status label and an optional release time. The status value
 * decides the styling: 1 draws the row as an active alarm, and any other value draws it as
 * cleared. The list is set in the constructor or replaced through update, which calls
 * notifyDataSetChanged, and getView reads it by position each time. Recycled rows are reused
 * through the ViewHolder stored as the view tag. Each branch rewrites every styled property, so a
 * reused row shows only the current alarm's look.
 */
package com.fentevik.internet_of_things.adapter.flow;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.DeviceAlarmListBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class DeviceAlarmListAdapter extends BaseAdapter {
    private Context mContext;
    private List<DeviceAlarmListBean.AlarmData.AlarmList> mList;

    public DeviceAlarmListAdapter(Context context, List<DeviceAlarmListBean.AlarmData.AlarmList> list) {
        this.mContext = context;
        this.mList = list;
    }


    /**
     * The list is replaced by reference, and notifyDataSetChanged makes the widget rebuild its
     * rows from it.
     */
    public void update(List<DeviceAlarmListBean.AlarmData.AlarmList> mList) {
        this.mList = mList;
        notifyDataSetChanged();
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
     * 返回指定下标的item对象
     */
    @Override
    public Object getItem(int position) {
        // The item comes back as Object, so callers must cast it to AlarmList.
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
            convertView = View.inflate(mContext, R.layout.item_device_alarm_list, null);
            // The holder tags itself onto the new view, so the getTag read below finds it.
            holder = new ViewHolder(convertView);
        }
        //复用已有view
        holder = (ViewHolder) convertView.getTag();
        //给item各控件设置数据
        if (mList.get(position).status == 1) {//告警
            holder.view.setBackground(mContext.getResources().getDrawable(R.drawable.bg_red_point));//红点
            holder.icon.setImageResource(R.drawable.air_warn_icon);
            holder.desc.setText(mList.get(position).desc);
            holder.desc.setTextColor(mContext.getResources().getColor(R.color.item_left));
            holder.time.setText(mList.get(position).addTime);
            holder.time.setTextColor(mContext.getResources().getColor(R.color.home_warn_color));
            // The status label is read from string resources, so it follows the app's current
            // locale.
            holder.status.setText(mContext.getResources().getString(R.string.alarming));
            holder.status.setTextColor(mContext.getResources().getColor(R.color.home_warn_color));
        } else {//解除告警
            // The cleared branch sets the same six properties as the alarming branch, so a
            // recycled row that showed an active alarm loses its red styling.
            holder.view.setBackground(mContext.getResources().getDrawable(R.drawable.bg_green_point));//绿点
            holder.icon.setImageResource(R.drawable.alarm_clear);
            holder.desc.setText(mList.get(position).desc);
            holder.desc.setTextColor(mContext.getResources().getColor(R.color.nine_black));
            holder.time.setText(mList.get(position).addTime);
            holder.time.setTextColor(mContext.getResources().getColor(R.color.nine_black));
            holder.status.setText(mContext.getResources().getString(R.string.has_remove));
            holder.status.setTextColor(mContext.getResources().getColor(R.color.air_detai_run));
        }
        // A null or empty release time hides the line completely.
        if (TextUtils.isEmpty(mList.get(position).releaseTime)) {
            holder.alarmclear.setVisibility(View.GONE);
        } else {
            // The resource prefix and the time are joined with no separator added, so any space or
            // colon must be part of the remove_time string itself.
            holder.alarmclear.setText(mContext.getResources().getString(R.string.remove_time) + mList.get(position).releaseTime);
            // Visibility is restored because a recycled row may come from an alarm whose release
            // line was hidden.
            holder.alarmclear.setVisibility(View.VISIBLE);
        }


        return convertView;
    }

    //设置一个ViewHolder, 用于缓存孩子View
    public class ViewHolder {
        //用ViewUtils注入所有控件
        @ViewInject(R.id.alarm_item_view)
        private View view;
        @ViewInject(R.id.alarm_status_iv)
        private ImageView icon;
        @ViewInject(R.id.alarm_item_desc)
        private TextView desc;
        @ViewInject(R.id.alarm_item_time)
        private TextView time;
        @ViewInject(R.id.alarm_item_status)
        private TextView status;
        @ViewInject(R.id.alarm_item_alarmclear)
        private TextView alarmclear;

        /**
         * The tag is set before injection, and ViewUtils.inject fills all six annotated fields by
         * resource id.
         */
        public ViewHolder(View view) {
            view.setTag(this);
            ViewUtils.inject(this, view);
        }
    }
}
