/*
 * Backs a picture grid where each path is loaded with Glide and shown with a delete button, plus a
 * trailing add-picture cell while the count is below limit. A delete tap is passed with its
 * position to an optional listener. The adapter removes nothing itself, so the caller changes its
 * list and calls update.
 */
package com.fentevik.internet_of_things.adapter.potential;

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

public class PotentialAddPicAdapter extends BaseAdapter{

    private Context mContext;
    private List<String> mList;
    private RequestManager glide;
    private int limit;
    /**
     * When null, delete taps do nothing.
     */
    private OnDelPictureListener mOnDelPictureListener = null;

    /**
     * limit is the largest number of picture cells shown.
     */
    public PotentialAddPicAdapter( Context mContext, List<String> mList, RequestManager glide ,int limit) {
        this.mContext = mContext;
        this.mList = mList;
        this.glide = glide;
        this.limit = limit;
    }

    public void setOnDelPictureListener(OnDelPictureListener onDelPictureListener) {
        mOnDelPictureListener = onDelPictureListener;
    }

    /**
     * With limit 9: 3 paths give 4 cells, 9 give 9 cells, and 12 give 9 cells, with the extra
     * paths not shown.
     */
    @Override
    public int getCount() {
        //如果集合中的数量已满，返回上限(防止添加按钮展示)，否则集合长度+1(为添加图片按钮预留)
        return mList.size() >= limit ? limit : mList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // At the add cell's position, which equals mList.size(), this throws.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item gets id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null){
            convertView = View.inflate(mContext, R.layout.item_add_pic,null);
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Only below the limit is the last position the add cell, and every other position is a
        // picture.
        if (mList.size() < limit) {
            if (position == mList.size()) {
                //如果是添加图片按钮，则按钮无删除按钮
                glide.load(R.drawable.add_pic).into(viewHolder.icon);
                viewHolder.del.setVisibility(View.GONE);
            } else {
                glide.load(mList.get(position)).into(viewHolder.icon);
                viewHolder.del.setVisibility(View.VISIBLE);
            }
        } else {
            glide.load(mList.get(position)).into(viewHolder.icon);
            viewHolder.del.setVisibility(View.VISIBLE);
        }
        // A new listener is set on each bind, so a reused row reports its current position and not
        // a stale one.
        viewHolder.del.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                //回调处理
                if (mOnDelPictureListener != null) {
                    //参数v为触发该事件的组件对象,position为触发事件的项在数组中的位置
                    mOnDelPictureListener.onItemClick(v, position);
                }
            }
        });
        return convertView;
    }

    public class ViewHolder{
        @ViewInject(R.id.item_add_pic_iv)
        private ImageView icon;
        @ViewInject(R.id.item_add_pic_del)
        private ImageView del;

        public ViewHolder(View inflate){
            inflate.setTag(this);
            ViewUtils.inject(this,inflate);
        }
    }

    public void update( List<String> mList ){
        // Kept by reference, so the caller's list and the grid stay the same object.
        this.mList = mList;
        notifyDataSetChanged();
    }

    /**
     * Receives the tapped delete view and the picture's position in the list.
     */
    public interface OnDelPictureListener{
        void onItemClick(View view, int position);
    }
}
