/*
 * Lists flow users by username for a selection screen, showing a marker image for users whose
 * selected flag is non-zero. Rows are recycled through a holder stored in the view tag and filled
 * by xUtils injection.
 */
package com.fentevik.internet_of_things.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.AddFlowDeviceBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class SuperUserSelectAdapter extends BaseAdapter {

    private Context mContext;
    private List<AddFlowDeviceBean.AddFlowDevice.FlowUser> mList;

    public SuperUserSelectAdapter(Context context, List<AddFlowDeviceBean.AddFlowDevice.FlowUser> list){
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // The list must not be null, since size is called without a check.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_super_select, null);
            holder = new ViewHolder(convertView);
        }

        holder = (ViewHolder) convertView.getTag();
        holder.name.setText(mList.get(position).username);

        // selected 0 hides the marker with GONE; any other value, not only 1, shows it.
        if (mList.get(position).selected == 0){
            holder.selected.setVisibility(View.GONE);
        }else {
            holder.selected.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * name shows the username and selected is the marker image; both are injected by view id.
     */
    public class ViewHolder{
        @ViewInject(R.id.item_select_super_user)
        private TextView name;
        @ViewInject(R.id.item_select_super_user_iv)
        private ImageView selected;

        public ViewHolder(View convertView){
            convertView.setTag(this);
            ViewUtils.inject(this,convertView);
        }
    }
}
