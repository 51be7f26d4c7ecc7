/*
 * Shows a list of vehicle entries as rows holding each entry's number. Rows are reused through a
 * holder stored in the tag and filled by xUtils, and update replaces the list and redraws.
 */
package com.fentevik.internet_of_things.adapter.mine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.mine.ServiceCarBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class ServiceCarAdapter extends BaseAdapter {

    private Context context;
    private List<ServiceCarBean.DataBean.ListBean> list;

    public ServiceCarAdapter(Context context, List<ServiceCarBean.DataBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Needs a non-null list, because there is no null check here or in getItem.
        return list.size();
    }

    @Override
    public ServiceCarBean.DataBean.ListBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item gets id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null){
            convertView = View.inflate(context, R.layout.item_car_manager,null);
            viewHolder = new ViewHolder(convertView);
        } else {
            // The holder was stored as the row's tag when the row was first inflated.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Only the number is bound, and car_iv keeps the image from its layout.
        viewHolder.car_number.setText(list.get(position).no);
        return convertView;
    }

    public class ViewHolder{
        @ViewInject(R.id.car_number)
        private TextView car_number;
        @ViewInject(R.id.car_iv)
        private ImageView car_iv;

        public ViewHolder(View inflate){
            inflate.setTag(this);
            ViewUtils.inject(this,inflate);
        }
    }

    public void update( List<ServiceCarBean.DataBean.ListBean> lists){
        // Kept by reference, not copied.
        this.list = lists;
        notifyDataSetChanged();
    }
}
