/*
 * Shows picked picture paths in item_add_pic cells, with an add-picture cell after them while
 * fewer than eight are picked. Images load through the Glide RequestManager the caller supplies.
 * The caller owns mList and must redraw the grid after changing it.
 */
package com.fentevik.internet_of_things.function.crm.product.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.fentevik.internet_of_things.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class ChoosePictureAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mList;
    private RequestManager glide;

    public ChoosePictureAdapter(Context mContext, List<String> mList, RequestManager glide) {
        this.mContext = mContext;
        this.mList = mList;
        this.glide = glide;
    }

    @Override
    public int getCount() {
        // With eight or more paths the grid shows exactly eight cells and no add cell; for
        // example, three paths give four cells, and ten give eight, hiding the last two.
        if (mList.size() >= 8) {
            return 8;
        }
        return mList.size() + 1;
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
        ViewHolder itemHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_add_pic, null);
            itemHolder = new ViewHolder(convertView);
        }
        itemHolder = (ViewHolder) convertView.getTag();
        // When mList.size() is below eight, position mList.size() is the extra cell and shows the
        // add_pic drawable; for example, with three paths, position 3 is the add button.
        if (mList.size() < 8) {
            // the slot after the last picture shows the "add picture" button
            if (position == mList.size()) {
                glide.load(R.drawable.add_pic).into(itemHolder.icon);
            } else {
                glide.load(mList.get(position)).into(itemHolder.icon);
            }
        } else {
            // With eight or more paths, every cell shows a picked image.
            glide.load(mList.get(position)).into(itemHolder.icon);
        }
        return convertView;
    }

    public class ViewHolder {
        @ViewInject(R.id.item_add_pic_iv)
        private ImageView icon;

        public ViewHolder(View view) {
            view.setTag(this);
            ViewUtils.inject(this, view);
        }
    }
}
