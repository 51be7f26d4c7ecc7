/*
 * Shows managed users with company name, industry, follow-up time, follow-up person and a coloured
 * status line, plus an optional help icon and sub-tip. Rows reuse a tag-stored ViewHolder filled
 * by xUtils injection. Clicks on the tips area go to one listener registered through
 * setOnItemTipsClickListener, which receives the row position captured when the row was bound.
 * update swaps the list and refreshes.
 */
package com.fentevik.internet_of_things.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.UserListBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class UserManageItemAdapter extends BaseAdapter {
    private List<UserListBean.UserList.UserListDetail> mList;
    private Context mContext;
    /**
     * Read when a click happens rather than when rows are bound, so a listener set after binding
     * still receives clicks; while it is null, clicks do nothing.
     */
    private onItemTipsListener onItemTipsListener;

    public UserManageItemAdapter(Context context, List<UserListBean.UserList.UserListDetail> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    public void update(List<UserListBean.UserList.UserListDetail> list){
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public UserListBean.UserList.UserListDetail getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_user_manager_list, null);
            holder = new ViewHolder(convertView);
        }

        holder = (ViewHolder) convertView.getTag();
        // detail is the same object as mList.get(position); the lines below use both forms for the
        // same item.
        final UserListBean.UserList.UserListDetail detail = mList.get(position);
        holder.company.setText(mList.get(position).username);
        holder.level.setText(mList.get(position).industry);
        holder.time.setText(mList.get(position).followUpTime);
        holder.follower.setText(mList.get(position).followUpUser);
        holder.status.setText(mList.get(position).statusTip);
        // color must be a string that Color.parseColor accepts, such as #RRGGBB; otherwise
        // parseColor throws IllegalArgumentException while the row is being bound.
        holder.status.setTextColor(Color.parseColor(mList.get(position).color));

        // The help icon appears only when the item has a non-empty description.
        if (!TextUtils.isEmpty(mList.get(position).description)){
            holder.help.setVisibility(View.VISIBLE);
        }else {
            holder.help.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(mList.get(position).subTip)) {
            holder.subTips.setVisibility(View.GONE);
        }else {
            holder.subTips.setText(mList.get(position).subTip);
            holder.subTips.setVisibility(View.VISIBLE);
        }

        // A row with a description gets a click listener that reports this position, and the item
        // becomes the tips area's tag.
        if(!TextUtils.isEmpty(detail.description)) {
            holder.tips_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemTipsListener != null) {
                        onItemTipsListener.onTipsClick(position);
                    }
                }
            });
            holder.tips_ll.setTag(detail);
        }

        // The tips area's tag decides the rest. A row with no tag yet gets the item as its tag. A
        // row with a description keeps the item as its tag. Any other row, already tagged and
        // without a description, gets the position as its tag and a click listener for this
        // position.
        if (null == holder.tips_ll.getTag()){
            holder.tips_ll.setTag(detail);
        }else if (null!=holder.tips_ll.getTag() && !TextUtils.isEmpty(detail.description)){
            holder.tips_ll.setTag(detail);
        }else {
            holder.tips_ll.setTag(position);
            holder.tips_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemTipsListener != null) {
                        onItemTipsListener.onTipsClick(position);
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * Replaces any earlier listener; passing null stops click callbacks.
     */
    public void setOnItemTipsClickListener(onItemTipsListener l){
        onItemTipsListener = l;
    }
    /**
     * Receives the adapter position of the row whose tips area was tapped.
     */
    public interface onItemTipsListener{
        public void onTipsClick(int position);
    }
    public class ViewHolder {
        @ViewInject(R.id.item_user_company)
        private TextView company;
        @ViewInject(R.id.item_user_follower)
        private TextView follower;
        @ViewInject(R.id.item_user_level)
        private TextView level;
        @ViewInject(R.id.item_user_login_status)
        private TextView status;
        @ViewInject(R.id.item_user_time)
        private TextView time;
        @ViewInject(R.id.customer_iv_help)
        private ImageView help;

        @ViewInject(R.id.customer_tips_ll)
        private RelativeLayout tips_ll;
        @ViewInject(R.id.customer_subtips)
        private TextView subTips;

        public ViewHolder(View convertView) {
            convertView.setTag(this);
            ViewUtils.inject(this, convertView);
        }
    }
}
