/*
 * Lists SampleBean1 items as single text rows, each showing the item's name through a ViewHolder
 * that xUtils injects and stores in the row's tag.
 */
package com.fentevik.internet_of_things.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.SampleBean1;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class SingleSelectAdapter extends BaseAdapter {

    private Context mContext;
    private List<SampleBean1> mList;

    public SingleSelectAdapter(Context context, List<SampleBean1> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view never asks getView or getItem for a
        // row in that case.
        return (mList == null) ? 0 : mList.size();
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
        // Only a new row builds a holder; recycled rows reuse the holder already in their tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_single_select, null);
            holder = new ViewHolder(convertView);
        }

        holder = (ViewHolder) convertView.getTag();
        holder.content.setText(mList.get(position).name);

        return convertView;
    }

    public class ViewHolder {
        @ViewInject(R.id.item_single_tv)
        private TextView content;

        public ViewHolder(View convertView) {
            // Setting the tag here is what lets the getTag call in getView return this holder.
            convertView.setTag(this);
            ViewUtils.inject(this, convertView);
        }
    }
}
