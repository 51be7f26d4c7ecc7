/*
 * Shows alarm records as rows styled by their status. Status 1 gets the warning colour, the
 * warning icon and the "alarming" label. Any other value gets the cleared colour, the clear icon
 * and the "removed" label. Rows are recycled through a ViewHolder kept in the view's tag, so each
 * branch sets every styled field again. The release-time line appears only when a record has a
 * non-empty releaseTime. The list is held by reference and there is no update method, so callers
 * who change it must call notifyDataSetChanged themselves.
 */
package com.fentevik.internet_of_things.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.AlarmListBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class AlarmListItemAdapter extends BaseAdapter {
    private Context mContext;
    private List<AlarmListBean.AlarmListData.AlarmList> mList;

    public AlarmListItemAdapter(Context mContext, List<AlarmListBean.AlarmListData.AlarmList> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView){
            convertView = View.inflate(mContext, R.layout.item_alarm_list,null);
            holder = new ViewHolder(convertView);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }

        // Only status 1 counts as an active alarm; every other value, not just one particular
        // cleared code, falls to the else branch.
        if (mList.get(position).status == 1){ //报警中
            holder.view.setBackgroundColor(mContext.getResources().getColor(R.color.home_warn_color));
            holder.icon.setImageResource(R.drawable.air_warn_icon);
            holder.desc.setText(mList.get(position).desc);
            holder.desc.setTextColor(mContext.getResources().getColor(R.color.item_left));
            holder.time.setText(mList.get(position).addTime);
            holder.time.setTextColor(mContext.getResources().getColor(R.color.home_warn_color));
            holder.status.setText(mContext.getResources().getString(R.string.alarming));
            holder.status.setTextColor(mContext.getResources().getColor(R.color.home_warn_color));
        }else {//已解除
            holder.view.setBackgroundColor(mContext.getResources().getColor(R.color.air_detai_run));
            holder.icon.setImageResource(R.drawable.alarm_clear);
            holder.desc.setText(mList.get(position).desc);
            holder.desc.setTextColor(mContext.getResources().getColor(R.color.nine_black));
            holder.time.setText(mList.get(position).addTime);
            holder.time.setTextColor(mContext.getResources().getColor(R.color.nine_black));
            holder.status.setText(mContext.getResources().getString(R.string.has_remove));
            holder.status.setTextColor(mContext.getResources().getColor(R.color.air_detai_run));
        }
        // An empty or null releaseTime hides the line, which also hides a time left over on a
        // recycled row.
        if (TextUtils.isEmpty(mList.get(position).releaseTime)){
            holder.alarmclear.setVisibility(View.GONE);
        }else {
            // The label text and the raw time string are joined with no separator added between
            // them.
            holder.alarmclear.setText(mContext.getResources().getString(R.string.remove_time)+ mList.get(position).releaseTime);
            holder.alarmclear.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    public class ViewHolder{
        @ViewInject(R.id.alarm_status_iv)
        private ImageView icon;
        @ViewInject(R.id.alarm_item_desc)
        private TextView desc;
        @ViewInject(R.id.alarm_item_time)
        private TextView time;
        @ViewInject(R.id.alarm_item_status)
        private TextView status;
        @ViewInject(R.id.alarm_item_view)
        private View view;
        @ViewInject(R.id.alarm_item_alarmclear)
        private TextView alarmclear;
        /**
         * The tag is set first so that later calls can get the holder back from a recycled
         * convertView.
         */
        public ViewHolder(View convertView){
            convertView.setTag(this);
            ViewUtils.inject(this,convertView);
        }
    }
}
