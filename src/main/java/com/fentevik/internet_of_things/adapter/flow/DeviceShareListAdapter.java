/*
 * Lists device share records, one row per record, showing its name, mobile number, staff name and
 * the time it was added. The list comes from the constructor or from update, which replaces the
 * reference and calls notifyDataSetChanged. getCount, getItem and getView read that list directly.
 * Rows are inflated when no recycled view is offered and are filled through the ViewHolder stored
 * in the view tag. All four fields are copied from the bean as plain text with no formatting.
 */
package com.fentevik.internet_of_things.adapter.flow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.flowmeter.DeviceShareBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class DeviceShareListAdapter extends BaseAdapter {
    private Context mContext;
    private List<DeviceShareBean.DeviceShareData.DeviceShareList> mList;

    public DeviceShareListAdapter(Context context, List<DeviceShareBean.DeviceShareData.DeviceShareList> list) {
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
     * The list is replaced by reference, not copied, and the widget redraws from it after
     * notifyDataSetChanged.
     */
    public void update(List<DeviceShareBean.DeviceShareData.DeviceShareList> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    /**
     * 返回指定下标的item对象
     */
    @Override
    public DeviceShareBean.DeviceShareData.DeviceShareList getItem(int position) {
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
            convertView = View.inflate(mContext, R.layout.item_device_share, null);
            // The holder tags itself onto the new view, so the getTag read below returns it for
            // new and recycled rows.
            holder = new ViewHolder(convertView);
        }
        //复用已有view
        holder = (ViewHolder) convertView.getTag();
        //给item各控件设置数据
        holder.shared.setText(mList.get(position).name);
        holder.login_id.setText(mList.get(position).mobile);
        holder.share_name.setText(mList.get(position).staffName);
        holder.share_time.setText(mList.get(position).addTime);

        return convertView;
    }

    //设置一个ViewHolder, 用于缓存孩子View
    public class ViewHolder {
        //用ViewUtils注入所有控件
        @ViewInject(R.id.item_device_share_shared)
        private TextView shared;
        @ViewInject(R.id.item_device_share_login_id)
        private TextView login_id;
        @ViewInject(R.id.item_device_share_name)
        private TextView share_name;
        @ViewInject(R.id.item_device_share_time)
        private TextView share_time;


        /**
         * The tag is set before injection, and ViewUtils.inject fills the four annotated TextViews
         * by resource id.
         */
        public ViewHolder(View view) {
            view.setTag(this);
            ViewUtils.inject(this, view);
        }
    }
}
