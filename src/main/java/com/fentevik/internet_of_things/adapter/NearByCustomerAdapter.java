/*
 * Shows nearby customers as list rows, one per ListBean, reusing rows through a tag-stored
 * ViewHolder filled by xUtils injection. Each text field is shown only when its source value is
 * non-empty and is set to GONE otherwise. Because every field's visibility is set on each bind, a
 * recycled row does not keep showing a value from its previous item. setLists swaps the whole list
 * and refreshes, while getCount and getItem treat a null list as empty.
 */
package com.fentevik.internet_of_things.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.NearByCustomerRespBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class NearByCustomerAdapter extends BaseAdapter {
    /**
     * May be null; getCount then reports zero rows, so the list view does not request any row from
     * getView.
     */
    private List<NearByCustomerRespBean.DataBean.ListBean> lists;
    private Context context;

    public NearByCustomerAdapter(Context context, List<NearByCustomerRespBean.DataBean.ListBean> lists) {
        this.context = context;
        this.lists = lists;
    }

    public List<NearByCustomerRespBean.DataBean.ListBean> getLists() {
        return lists;
    }

    /**
     * Replaces the list reference rather than its contents, then notifies so the ListView asks
     * getCount again and redraws the visible rows.
     */
    public void setLists(List<NearByCustomerRespBean.DataBean.ListBean> lists) {
        this.lists = lists;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (lists == null) ? 0 : lists.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null list instead of failing; a position outside a non-null list
        // still throws from List.get.
        return (lists == null) ? null : lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row builds a holder; recycled rows reuse the one already stored in their tag.
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.item_nearbycustomer, null);
            holder = new ViewHolder(convertView);
        }
        holder = (ViewHolder) convertView.getTag();

        // A null or empty username hides the title entirely, so the row shows no blank line in its
        // place.
        if (!TextUtils.isEmpty(lists.get(position).username)){
            holder.tv_title.setText(lists.get(position).username);
            holder.tv_title.setVisibility(View.VISIBLE);
        }else {
            holder.tv_title.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(lists.get(position).userValue)){
            // The user_level string is joined directly to userValue, with nothing inserted between
            // them.
            holder.tv_level.setText(context.getResources().getString(R.string.user_level)+lists.get(position).userValue);
            holder.tv_level.setVisibility(View.VISIBLE);
        }else {
            holder.tv_level.setVisibility(View.GONE);
        }

        // An item with a null visit hides both visit fields.
        if (lists.get(position).visit != null && !TextUtils.isEmpty(lists.get(position).visit.visitor)){
            holder.tv_last.setText(context.getResources().getString(R.string.recent_visit_xml)+lists.get(position).visit.visitor);
            holder.tv_last.setVisibility(View.VISIBLE);
        }else {
            holder.tv_last.setVisibility(View.GONE);
        }

        // Checked separately from the visitor, so a visit with a time but no visitor shows only
        // the time line.
        if (lists.get(position).visit != null && !TextUtils.isEmpty(lists.get(position).visit.actTime)){
            holder.tv_time.setText(context.getResources().getString(R.string.time_xml)+lists.get(position).visit.actTime);
            holder.tv_time.setVisibility(View.VISIBLE);
        }else {
            holder.tv_time.setVisibility(View.GONE);
        }

        // distance is shown exactly as given, with no prefix or formatting.
        if (!TextUtils.isEmpty(lists.get(position).distance)){
            holder.tv_distance.setText(lists.get(position).distance);
            holder.tv_distance.setVisibility(View.VISIBLE);
        }else {
            holder.tv_distance.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Each field is injected from the view id that shares its name.
     */
    public class ViewHolder {
        @ViewInject(R.id.tv_level)
        private TextView tv_level;
        @ViewInject(R.id.tv_last)
        private TextView tv_last;
        @ViewInject(R.id.tv_time)
        private TextView tv_time;

        @ViewInject(R.id.tv_distance)
        private TextView tv_distance;
        @ViewInject(R.id.tv_title)
        private TextView tv_title;

        public ViewHolder(View convertView) {
            convertView.setTag(this);
            ViewUtils.inject(this, convertView);
        }
    }
}
