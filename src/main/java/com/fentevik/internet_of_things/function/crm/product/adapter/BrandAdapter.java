/*
 * Shows brand names from AddAirDeviceBean in item_category rows. The data comes through the
 * constructor or setLists, and setLists redraws. getView recycles rows via a ViewHolder stored as
 * the view tag.
 */
package com.fentevik.internet_of_things.function.crm.product.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.AddAirDeviceBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class BrandAdapter extends BaseAdapter {
    private Context context;

    private List<AddAirDeviceBean.AddFlowDevice.Brands> lists;

    public BrandAdapter(Context context, List<AddAirDeviceBean.AddFlowDevice.Brands> lists) {
        this.context = context;
        this.lists = lists;
    }

    public List<AddAirDeviceBean.AddFlowDevice.Brands> getLists() {
        return lists;
    }

    public void setLists(List<AddAirDeviceBean.AddFlowDevice.Brands> lists) {
        this.lists = lists;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView runs only once a list is present.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null while no list is set; otherwise it indexes the list directly.
        return lists == null ? null : lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_category, null);
            viewHolder = new ViewHolder(convertView);
        }
        // A freshly inflated row already carries its holder as the tag, set by the ViewHolder
        // constructor.
        viewHolder = (ViewHolder) convertView.getTag();


        // Text is written only for a non-empty brand_name; an empty one leaves the TextView as it
        // is.
        if (!TextUtils.isEmpty(lists.get(position).brand_name)) {
            viewHolder.tv_category.setText(lists.get(position).brand_name);
        }
        return convertView;
    }

    public class ViewHolder {
        @ViewInject(R.id.tv_category)
        private TextView tv_category;


        public ViewHolder(View view) {
            view.setTag(this);
            ViewUtils.inject(this, view);
        }
    }
}
