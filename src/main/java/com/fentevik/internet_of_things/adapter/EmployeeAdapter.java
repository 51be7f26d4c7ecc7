/*
 * Binds a list of staff entries to rows of R.layout.listview_item, showing each entry's name, job
 * and status tip. The status text is tinted from the entry's color string, and a check icon is
 * shown only for entries flagged isSelect. Rows are recycled through a ViewHolder that the xUtils
 * injector fills and that stores itself as the row's tag.
 */
package com.fentevik.internet_of_things.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.EmployeeListBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class EmployeeAdapter extends BaseAdapter {
    /**
     * Only the reference is kept, so changes the caller makes to this list appear once the adapter
     * is told to redraw.
     */
    private ArrayList<EmployeeListBean.EmployeeList.EmployeeData.StaffListBean> mList;
    private Context mContext;

    public EmployeeAdapter(Context mContext, ArrayList<EmployeeListBean.EmployeeList.EmployeeData.StaffListBean> mList) {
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.listview_item, null);
            holder = new ViewHolder(convertView);
        }
        // Fresh and recycled rows both get their holder from the tag that the ViewHolder
        // constructor set.
        holder = (ViewHolder) convertView.getTag();
        holder.name.setText(mList.get(position).name);
        holder.job.setText(mList.get(position).job);
        holder.status.setText(mList.get(position).statusTip);
        if (mList.get(position).isSelect) {
            holder.iv_select.setImageResource(R.mipmap.icon_select_select);
            holder.iv_select.setVisibility(View.VISIBLE);
        } else {
            holder.iv_select.setVisibility(View.GONE);

        }
        // A null or empty color leaves the current text color in place; otherwise the string goes
        // through Color.parseColor, which accepts forms like "#RRGGBB" and throws on an unknown
        // format.
        if(!TextUtils.isEmpty(mList.get(position).color))
        holder.status.setTextColor(Color.parseColor(mList.get(position).color));
        return convertView;
    }

    public class ViewHolder {
        @ViewInject(R.id.iv_select)
        private ImageView iv_select;
        @ViewInject(R.id.contacts_job)
        private TextView job;
        @ViewInject(R.id.content)
        private TextView name;
        @ViewInject(R.id.status)
        private TextView status;

        /**
         * Setting the tag before injecting lets getView find this holder whenever the same view is
         * reused.
         */
        public ViewHolder(View convertView) {
            convertView.setTag(this);
            ViewUtils.inject(this, convertView);
        }
    }
}
