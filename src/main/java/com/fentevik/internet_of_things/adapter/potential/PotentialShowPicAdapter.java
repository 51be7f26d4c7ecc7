/*
 * Shows a list of picture URLs as grid cells, one cell per URL. Each cell is inflated once, then
 * reused through a ViewHolder stored as the view's tag, and ImageLoader fills its image. update
 * swaps the backing list reference and asks the grid to rebind every visible cell.
 */
package com.fentevik.internet_of_things.adapter.potential;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.utils.imageloader.ImageLoader;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * Read-only grid of picture URLs: one cell a picture, with no add cell and no delete icon
 * (PotentialAddPicAdapter is the editing counterpart).
 */
public class PotentialShowPicAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mList;

    public PotentialShowPicAdapter(Context mContext, List<String> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid instead of failing on size().
        return mList == null ? 0 : mList.size();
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
        ViewHolder viewHolder;
        // A cell is inflated only when the grid has none to recycle. The new holder tags itself
        // onto the cell, which is how the else branch finds it again on reuse.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_show_pic, null);
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Runs on every bind, reused cells included, so a recycled cell shows the picture for its
        // new position.
        ImageLoader.load(mContext, mList.get(position), viewHolder.icon);
        return convertView;
    }

    /**
     * Replaces the list reference and redraws the grid.
     */
    public void update(List<String> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    public class ViewHolder {
        @ViewInject(R.id.item_show_pic_iv)
        private ImageView icon;

        public ViewHolder(View inflate) {
            // The tag set here is what getView reads back with getTag when this cell is recycled.
            inflate.setTag(this);
            ViewUtils.inject(this, inflate);
        }
    }
}
