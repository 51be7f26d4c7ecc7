/*
 * Lists work reports. Each row shows the report name with an optional department prefix, the
 * report date, and a marker for reports of a non-zero type. Rows are recycled through a tag-stored
 * ViewHolder filled by xUtils injection, and update replaces the list and refreshes the view.
 */
package com.fentevik.internet_of_things.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.WorkReportListBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class WorkReportAdapter extends BaseAdapter {

    private List<WorkReportListBean.WorkReportData.WorkReportList> list;
    private Context context;

    public WorkReportAdapter(Context context,List<WorkReportListBean.WorkReportData.WorkReportList> list){
        this.context = context;
        this.list = list;
    }

    /**
     * Swaps the list reference and notifies, so the list view reads the new size and rebinds
     * visible rows.
     */
    public void update(List<WorkReportListBean.WorkReportData.WorkReportList> list){
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // There is no null check, so the list must be non-null from construction onward and after
        // every update call.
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
        ViewHolder holder;
        if (convertView == null){
            convertView = View.inflate(context, R.layout.item_work_report,null);
            holder = new ViewHolder(convertView);
        }

        // Read back from the tag for new and recycled rows alike.
        holder = (ViewHolder) convertView.getTag();

        // A null or empty department shows the bare name; otherwise department and name are joined
        // with a colon, so "Sales" and "Weekly" become "Sales:Weekly".
        if (TextUtils.isEmpty(list.get(position).departmentName)){
            holder.name.setText(list.get(position).name);
        }else{
            holder.name.setText(list.get(position).departmentName+":"+list.get(position).name);
        }

        holder.time.setText(list.get(position).date);

        // type 0 hides the marker with INVISIBLE, which keeps its space so the row layout does not
        // shift; any other type shows the auto_push text.
        if (Integer.valueOf(list.get(position).type)==0){
            holder.is_auto.setVisibility(View.INVISIBLE);
        }else{
            holder.is_auto.setVisibility(View.VISIBLE);
            holder.is_auto.setText(context.getResources().getString(R.string.auto_push));
        }
        return convertView;
    }

    /**
     * time shows the report date, name the combined label and is_auto the push marker.
     */
    public class ViewHolder {
        @ViewInject(R.id.work_report_time)
        private TextView time;
        @ViewInject(R.id.work_report_name)
        private TextView name;

        @ViewInject(R.id.work_report_is_auto)
        private TextView is_auto;

        public ViewHolder(View convertView){
            convertView.setTag(this);
            ViewUtils.inject(this,convertView);
        }
    }
}
