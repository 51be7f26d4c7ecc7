/*
 * Shows a device's control-permission requests with time, applicant, reviewer, review result and
 * request type. Result and type arrive as numeric strings and getView maps them to string
 * resources; the other fields are copied as text. update replaces the list and asks the list view
 * to rebind. The row view's tag carries the ViewHolder that xUtils injects.
 */
package com.fentevik.internet_of_things.adapter.airdevice;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.airdevice.ApplyPermissionBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class ApplyPermissionAdapter extends BaseAdapter {

    private Context mContext;
    private List<ApplyPermissionBean.ApplyRecordList> mList;

    public ApplyPermissionAdapter(Context context, List<ApplyPermissionBean.ApplyRecordList> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    public void update(List<ApplyPermissionBean.ApplyRecordList> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    /**
     * Returns the typed record, so a click handler can read its fields without a cast.
     */
    @Override
    public ApplyPermissionBean.ApplyRecordList getItem(int i) {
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
            view = View.inflate(mContext, R.layout.item_apply_permission_record, null);
            holder = new ViewHolder(view);
        }
        holder = (ViewHolder) view.getTag();
        holder.time.setText(mList.get(i).create_time);
        holder.applyer.setText(mList.get(i).user_name);
        holder.reviewer.setText(mList.get(i).staff_name);
        // is_auth must be a decimal string, since Integer.valueOf parses it. "0" shows
        // wait_review, "1" shows agree, and any other number, for example "2", shows refuse. For
        // values other than 0 the string is parsed a second time in the else-if.
        if (Integer.valueOf(mList.get(i).is_auth) == 0) {
            holder.result.setText(mContext.getResources().getString(R.string.wait_review));
        } else if (Integer.valueOf(mList.get(i).is_auth) == 1) {
            holder.result.setText(mContext.getResources().getString(R.string.agree));
        } else {
            holder.result.setText(mContext.getResources().getString(R.string.refuse));
        }
        // apply_type is parsed the same way. Only "0" maps to one_control; any other number, such
        // as "1", gives forever_control.
        if (Integer.valueOf(mList.get(i).apply_type) == 0) {
            holder.type.setText(mContext.getResources().getString(R.string.one_control));
        } else {
            holder.type.setText(mContext.getResources().getString(R.string.forever_control));
        }
        return view;
    }

    public class ViewHolder {
        @ViewInject(R.id.apply_record_time)//申请时间
        private TextView time;
        @ViewInject(R.id.item_apply_record_applyer)//申请人
        private TextView applyer;
        @ViewInject(R.id.item_apply_record_reviewer)//审核人
        private TextView reviewer;
        @ViewInject(R.id.item_apply_record_type)//申请类型 0：一次性，其他：永久
        private TextView type;
        @ViewInject(R.id.item_apply_record_result)//审核结果
        private TextView result;

        public ViewHolder(View view) {
            view.setTag(this);
            ViewUtils.inject(this, view);
        }
    }
}
