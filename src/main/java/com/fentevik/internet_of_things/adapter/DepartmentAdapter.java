/*
 * Lists departments with a name, a manager, a member count and a "set admin" action. Tapping the
 * action passes that row's department id and name to the OnSetAdminClick callback registered with
 * setOnSetAdminClickListener. The click handler calls the callback without a null check, so it
 * must be registered before any row is tapped. Rows are recycled through a ViewHolder kept in the
 * view's tag.
 */
package com.fentevik.internet_of_things.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.DepartmentListBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class DepartmentAdapter extends BaseAdapter {
    private Context mContext;
    private List<DepartmentListBean.DepartmentData.DepartmentList> mList;
    private OnSetAdminClick onSetAdminClick;
    public DepartmentAdapter(Context mContext, List<DepartmentListBean.DepartmentData.DepartmentList> mList) {
        this.mContext = mContext;
        this.mList =mList;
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
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView){
            convertView = View.inflate(mContext, R.layout.item_department,null);
            holder = new ViewHolder(convertView);
        }else {
            holder =(ViewHolder)convertView.getTag();
        }
        holder.name.setText(mList.get(position).name);
        // An empty or null manager shows the "nothing" string instead.
        if (TextUtils.isEmpty(mList.get(position).departmentManager)){
            holder.admin.setText(mContext.getResources().getString(R.string.nothing));
        }else {
            holder.admin.setText(mList.get(position).departmentManager);
        }
        // A count of 12 gives "(12)" followed directly by the people label.
        holder.count.setText("("+mList.get(position).count+")"+mContext.getResources().getString(R.string.people_xml));
        // The handler is set again on every call so that it captures this row's current position
        // after recycling.
        holder.set_admin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mList is read at tap time, so the callback gets whatever item sits at that index
                // when the tap happens.
                onSetAdminClick.OnSetAdminClick(mList.get(position).id, mList.get(position).name);
            }
        });




        return convertView;
    }

    public class ViewHolder{
        @ViewInject(R.id.department_name)
        private TextView name;
        @ViewInject(R.id.department_admin)
        private TextView admin;
        @ViewInject(R.id.department_count)
        private TextView count;
        @ViewInject(R.id.department_set_admin)
        private TextView set_admin;
        public ViewHolder(View view){
            view.setTag(this);
            ViewUtils.inject(this,view);
        }
    }

    /**
     * The callback gets the department id and name exactly as they appear in the tapped row's
     * bean.
     */
    public interface OnSetAdminClick{
        void OnSetAdminClick(String departmentId, String departmentName);
    }
    public void setOnSetAdminClickListener(OnSetAdminClick onSetAdminClick){
        this.onSetAdminClick = onSetAdminClick;
    }
}
