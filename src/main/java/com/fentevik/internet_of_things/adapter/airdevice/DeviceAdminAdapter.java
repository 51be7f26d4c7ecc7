/*
 * Lists device administrators with job title and name. Each row shows a phone icon that reports
 * taps to an optional OnCallAdminListener. The host registers the listener with
 * setOnCallAdminListener and replaces data with update. getView binds the text and attaches a
 * fresh click handler each time a row is bound. The listener is looked up when the icon is tapped,
 * not when the row is bound, so a listener set after the list is shown still receives taps.
 */
package com.fentevik.internet_of_things.adapter.airdevice;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.airdevice.DeviceAdminBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class DeviceAdminAdapter extends BaseAdapter {

    private Context mContext;
    private List<DeviceAdminBean.DeviceAdminList> mList;

    public DeviceAdminAdapter(Context context, List<DeviceAdminBean.DeviceAdminList> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    public void update(List<DeviceAdminBean.DeviceAdminList> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public DeviceAdminBean.DeviceAdminList getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_contacts, null);
            holder = new ViewHolder(view);
        }
        holder = (ViewHolder) view.getTag();
        holder.job.setText(mList.get(i).staff_job);
        holder.name.setText(mList.get(i).staff_name);
        // Set on every bind, so the icon is shown regardless of the state the inflated layout
        // gives it.
        holder.phone.setVisibility(View.VISIBLE);
        // A new handler is attached on each bind because row views are recycled. The captured
        // final i is the position the row shows now, so tapping the icon on row 3 passes 3 to
        // onItemClick along with the icon view.
        holder.phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onCallAdminListener != null) {
                    onCallAdminListener.onItemClick(view, i);
                }
            }
        });
        return view;
    }

    public class ViewHolder {
        @ViewInject(R.id.contacts_name)
        private TextView name;
        @ViewInject(R.id.contacts_job)
        private TextView job;
        @ViewInject(R.id.admin_phone)
        private ImageView phone;

        public ViewHolder(View view) {
            view.setTag(this);
            ViewUtils.inject(this, view);
        }
    }

    private OnCallAdminListener onCallAdminListener;

    public void setOnCallAdminListener(OnCallAdminListener listener) {
        onCallAdminListener = listener;
    }

    public interface OnCallAdminListener {
        /**
         * The position indexes the adapter's current list, so getItem with the same value returns
         * the tapped administrator.
         */
        void onItemClick(View view, int i);
    }
}
