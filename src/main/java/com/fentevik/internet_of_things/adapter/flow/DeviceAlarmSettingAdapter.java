/*
 * Lists a device's alarm thresholds, one row per setting, with its description, maximum and
 * minimum, plus an edit area. A tap on the edit area is passed back to the owner through the
 * onItemEditListener registered with setOnItemEditClickListener, together with the row position
 * and the bean for that row. The list comes from the constructor or from update, which calls
 * notifyDataSetChanged. Rows reuse recycled views through the ViewHolder held in each view's tag.
 */
package com.fentevik.internet_of_things.adapter.flow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.flowmeter.DeviceAlarmSettingBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class DeviceAlarmSettingAdapter extends BaseAdapter {
    private Context mContext;
    private List<DeviceAlarmSettingBean.SettingData.SettingList> mList;
    /**
     * This holds a single edit callback, and setting a new one replaces the old one. It must be
     * set before the first edit tap, because the click handler calls it directly.
     */
    private onItemEditListener mOnItemEditListener;

    public void setOnItemEditClickListener(onItemEditListener listener) {
        mOnItemEditListener = listener;
    }

    public DeviceAlarmSettingAdapter(Context context, List<DeviceAlarmSettingBean.SettingData.SettingList> list) {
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
     * The list is replaced by reference, and notifyDataSetChanged rebuilds the rows from it.
     */
    public void update(List<DeviceAlarmSettingBean.SettingData.SettingList> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    /**
     * 返回指定下标的item对象
     */
    @Override
    public DeviceAlarmSettingBean.SettingData.SettingList getItem(int position) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {//没有缓存view, 新创建一个view
            convertView = View.inflate(mContext, R.layout.item_alarm_setting, null);
            // The holder stores itself as the view's tag, which the getTag read below depends on.
            holder = new ViewHolder(convertView);
        }
        //复用已有view
        holder = (ViewHolder) convertView.getTag();
        //给item各控件设置数据
        holder.name.setText(mList.get(position).desc);
        holder.max.setText(mList.get(position).max_val);
        holder.min.setText(mList.get(position).min_val);
        // A new click listener is attached on every bind and replaces the one from the view's
        // previous position, so a recycled row reports the position it shows now.
        holder.edit_rl.setOnClickListener(new View.OnClickListener() {//点击编辑按钮
            @Override
            public void onClick(View v) {
                // The bean is read from mList when the tap happens, not when the row is bound. If
                // update has swapped the list since then, the callback gets the new list's entry
                // at that position.
                mOnItemEditListener.onItemEditClick(position, mList.get(position));
            }
        });
        return convertView;
    }

    //设置一个ViewHolder, 用于缓存孩子View
    public class ViewHolder {
        //用ViewUtils注入所有控件
        @ViewInject(R.id.item_alarm_setting_name)
        private TextView name;
        @ViewInject(R.id.item_alarm_setting_max)
        private TextView max;
        @ViewInject(R.id.item_alarm_setting_min)
        private TextView min;
        @ViewInject(R.id.edit_rl)
        private RelativeLayout edit_rl;

        /**
         * The tag is set before injection, and ViewUtils.inject binds the four annotated fields by
         * resource id.
         */
        public ViewHolder(View view) {
            view.setTag(this);
            ViewUtils.inject(this, view);
        }
    }

    //定义接口，使用者设置点击回调
    public interface onItemEditListener {
        /**
         * The id argument receives the row position passed from getView, not a field of the
         * setting.
         */
        void onItemEditClick(int id, DeviceAlarmSettingBean.SettingData.SettingList bean);

    }
}
