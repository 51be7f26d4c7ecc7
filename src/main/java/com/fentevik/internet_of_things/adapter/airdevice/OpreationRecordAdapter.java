/*
 * Shows start/stop operation records for a device. Each row gives the operation time, the
 * operator's name, and whether the device was started or stopped. update swaps the backing list
 * and triggers a rebind, and getItem returns the typed record. Rows are recycled, with the
 * ViewHolder kept as the view's tag.
 */
package com.fentevik.internet_of_things.adapter.airdevice;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.airdevice.OnOffRecordBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class OpreationRecordAdapter extends BaseAdapter {

    private Context mContext;
    private List<OnOffRecordBean.RecordList> mList;

    public OpreationRecordAdapter(Context context, List<OnOffRecordBean.RecordList> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    public void update(List<OnOffRecordBean.RecordList> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public OnOffRecordBean.RecordList getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_operation_record, null);
            holder = new ViewHolder(view);
        }
        holder = (ViewHolder) view.getTag();
        holder.time.setText(mList.get(i).create_time);
        holder.name.setText(mList.get(i).n_name);
        // Calling equals on the literal means a null type does not throw. "1" shows start_device,
        // while "0", null or any other value shows stop_device.
        if ("1".equals(mList.get(i).type)) {
            holder.type.setText(mContext.getResources().getString(R.string.start_device));
        } else {
            holder.type.setText(mContext.getResources().getString(R.string.stop_device));
        }
        return view;
    }

    public class ViewHolder {
        @ViewInject(R.id.operation_time)//操作时间
        private TextView time;
        @ViewInject(R.id.item_operation_name)//操作人
        private TextView name;
        @ViewInject(R.id.item_operation_type)//操作类型
        private TextView type;

        /**
         * The tag is set before injection, so getView can read this holder back from the view
         * right after constructing it.
         */
        public ViewHolder(View view) {
            view.setTag(this);
            ViewUtils.inject(this, view);
        }
    }
}
