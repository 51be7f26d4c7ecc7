/*
 * Shows category-tree entries in item_category rows, the same row layout used for brands. The list
 * comes through the constructor or setLists, which also redraws. Rows are recycled through a
 * tagged ViewHolder.
 */
package com.fentevik.internet_of_things.function.crm.product.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.function.crm.product.bean.CategoryListBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {
    private Context context;

    private List<CategoryListBean.DataBean.CategoryTreeBean> lists;

    public CategoryAdapter(Context context, List<CategoryListBean.DataBean.CategoryTreeBean> lists) {
        this.context = context;
        this.lists = lists;
    }

    public List<CategoryListBean.DataBean.CategoryTreeBean> getLists() {
        return lists;
    }

    public void setLists(List<CategoryListBean.DataBean.CategoryTreeBean> lists) {
        this.lists = lists;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero rows while no list is set, which keeps getView, which does not check for null, from
        // running.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null before a list exists; otherwise it returns the entry at that position.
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
        // The tag holds the ViewHolder on both paths, because its constructor tags the new row.
        viewHolder = (ViewHolder) convertView.getTag();


        // Only a non-empty name is written; an empty one leaves the row's text unchanged.
        if (!TextUtils.isEmpty(lists.get(position).name)) {
            viewHolder.tv_category.setText(lists.get(position).name);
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
