/*
 * Backs a picture picker that shows the chosen image paths followed by one "add" cell, with at
 * most eight cells in total. getCount and getView follow the same rule. While fewer than eight
 * paths exist, the cell at index mList.size() shows the add drawable and hides its delete button.
 * At eight or more paths, every cell is a picture. Delete taps go, with their position, to the
 * listener set through setOnDelPictureListener, which is expected to remove the path and refresh
 * the adapter.
 */
package com.fentevik.internet_of_things.adapter;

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

/**
 * 描    述：上传图片的布局
 */

public class AddPictureAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mList;
    private OnDelPictureListener mOnDelPictureListener = null;

    private RequestManager glide;

    public AddPictureAdapter(Context mContext, List<String> mList, RequestManager glide) {
        this.mContext = mContext;
        this.mList = mList;
        this.glide = glide;
    }

    public void setOnDelPictureListener(OnDelPictureListener mOnDelPictureListener) {
        this.mOnDelPictureListener = mOnDelPictureListener;
    }

    @Override
    public int getCount() {
        // With 3 paths the count is 4 (three pictures plus the add cell). With 8 or more paths it
        // stays 8, so paths after the eighth are never shown.
        if (mList.size()>=8) return 8;
        return mList.size()+1;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView){
            convertView = View.inflate(mContext, R.layout.item_add_pic,null);
            holder = new ViewHolder(convertView);
        }else {
            holder = (ViewHolder)convertView.getTag();

        }
        if (mList.size() < 8){
            // The index equal to the list size is the extra add cell; with 3 paths that is
            // position 3.
            if (position == mList.size()){
                glide.load(R.drawable.add_pic).into(holder.icon);
                holder.del.setVisibility(View.GONE);
            }else {
                glide.load(mList.get(position)).into(holder.icon);
                holder.del.setVisibility(View.VISIBLE);
            }
        }else {
            glide.load(mList.get(position)).into(holder.icon);
            holder.del.setVisibility(View.VISIBLE);
        }


        // The click handler is set again on every call so that a recycled view reports its current
        // position and not the one it was first built for.
        holder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDelPictureListener != null){
                    mOnDelPictureListener.onItemClick(v,position);
                }
            }
        });





        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public class ViewHolder{
        @ViewInject(R.id.item_add_pic_iv)
        private ImageView icon;
        @ViewInject(R.id.item_add_pic_del)
        private ImageView del;

        /**
         * The holder stores itself as the view's tag before injection, so getView can get it back
         * from a recycled convertView.
         */
        public ViewHolder(View view){
            view.setTag(this);
            ViewUtils.inject(this,view);
        }
    }

    public interface OnDelPictureListener{
        void onItemClick(View view, int position);
    }
}
