/*
 * Renders a follow-up timeline where each row shows a title, time, remark, staff name and an
 * optional contact line. Below these come a liker line led by an icon and one generated TextView
 * per reply, all read from the entry at that position. Taps on the popup trigger, like button,
 * reply button, each reply line and the contact line go to five listener interfaces that the host
 * registers through setters. The adapter reports only ids, flags and the popup view; the host
 * changes the data and calls update to redraw. Rows are recycled through a ViewHolder stored as
 * the view's tag.
 */
package com.fentevik.internet_of_things.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.FollowListBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class FollowListAdapter extends BaseAdapter {
    private Context mContext;
    private List<FollowListBean.FollowListDetail.FollowList> mList;
    /**
     * None of the five listeners is null-checked before it is called, so each must be registered
     * before its view can be tapped.
     */
    private onFollowerListener onFollowerListener;
    private onZanListener onZanListener;
    private onReplyListener onReplyListener;
    private onReplySomeoneListener onReplySomeoneListener;
    private onItemReplyListener mOnItemReplyListener;
    public FollowListAdapter(Context mContext, List<FollowListBean.FollowListDetail.FollowList> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public FollowListBean.FollowListDetail.FollowList getItem(int position) {
        return mList.get(position);
    }

    /**
     * Swaps in the new list reference and asks the list view to rebind every visible row.
     */
    public void update(List<FollowListBean.FollowListDetail.FollowList> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_follow_list, null);
            new ViewHolder(convertView);
        }
        // The holder always comes from the tag, which the ViewHolder constructor sets on inflated
        // views.
        final ViewHolder holder = (ViewHolder) convertView.getTag();

        holder.title.setText(mList.get(position).title);
        holder.time.setText(mList.get(position).actTime);
        holder.remark.setText(mList.get(position).remark);
        holder.name.setText(mList.get(position).staff);

        // The remark text is set above before this check, so an empty remark only hides the view.
        if (TextUtils.isEmpty(mList.get(position).remark)) {//内容
            holder.remark.setVisibility(View.GONE);
        } else {
            holder.remark.setVisibility(View.VISIBLE);
        }
        // contacts is dereferenced directly, so every entry needs a contacts object even when it
        // has no name.
        if (TextUtils.isEmpty(mList.get(position).contacts.name)) {//联系人
            holder.follower.setVisibility(View.GONE);
        } else {
            holder.follower.setText(mContext.getResources().getString(R.string.follow_contacts_xml) + mList.get(position).contacts.name);
            holder.follower.setVisibility(View.VISIBLE);
        }

        // Only isHadLike == 1 switches the popup label to the cancel text; any other value shows
        // the like text, and the same raw flag is later passed to onZan.
        if (mList.get(position).isHadLike == 1) {
            holder.pop_zan_tv.setText(mContext.getResources().getString(R.string.cancle));//取消赞
        } else {
            holder.pop_zan_tv.setText(mContext.getResources().getString(R.string.zan));//赞
        }
        // The combined like/reply block is hidden only when both lists are empty; inside it, each
        // list hides its own view when it is empty.
        if (mList.get(position).likeList.size() > 0 || mList.get(position).replyList.size() > 0) {
            if (mList.get(position).likeList.size() > 0) {
                StringBuilder sb = new StringBuilder();
                // Joins publishers with a full-width comma, with none after the last: "A", "B",
                // "C" becomes "A，B，C".
                for (int i = 0; i < mList.get(position).likeList.size(); i++) {
                    if (i == mList.get(position).likeList.size() - 1) {
                        sb.append(mList.get(position).likeList.get(i).publisher);
                    } else {
                        sb.append(mList.get(position).likeList.get(i).publisher + "，");
                    }
                }
                SpannableString spanStr = new SpannableString(mContext.getResources().getString(R.string.two_space) + sb.toString());//两个spaces占位
                ImageSpan imageSpan = new ImageSpan(mContext, R.mipmap.zan);
                // The ImageSpan covers index 0 to 1, so the first placeholder character is drawn
                // as the like icon and the rest of the placeholder separates the icon from the
                // names.
                spanStr.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                holder.zaner.setText(spanStr);
                holder.zaner.setVisibility(View.VISIBLE);
            } else {
                holder.zaner.setVisibility(View.GONE);
            }

            if (mList.get(position).replyList.size() > 0) {
                // The children are rebuilt on every bind because a recycled row still holds the
                // reply views of its previous entry; the click loop below relies on child i
                // matching replyList entry i.
                holder.reply_ll.removeAllViews();
                for (int i = 0; i < mList.get(position).replyList.size(); i++) {

                    TextView textView = new TextView(mContext);
                    textView.setTextColor(mContext.getResources().getColor(R.color.item_left));
                    textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    textView.setTextSize(12);
                    textView.setLineSpacing(0, 1.1f);
                    // Reply views get ids 10, 11, 12 and so on, in list order.
                    textView.setId(i + 10);
                    textView.setBackgroundResource(R.drawable.reply_item_bg);
                    // Without replyToName the line reads "publisher：content", and only the
                    // publisher part, 0 to publisher.length(), is colored.
                    if (TextUtils.isEmpty(mList.get(position).replyList.get(i).replyToName)) {
                        String str = mList.get(position).replyList.get(i).publisher + "：" + mList.get(position).replyList.get(i).content;
                        SpannableString spanStr = new SpannableString(str);
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.login_button_color));
                        spanStr.setSpan(colorSpan, 0, mList.get(position).replyList.get(i).publisher.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        textView.setText(spanStr);
                    } else {
                        String str = mList.get(position).replyList.get(i).publisher + mContext.getResources().getString(R.string.reply) + mList.get(position).replyList.get(i).replyToName + "：" + mList.get(position).replyList.get(i).content;
                        SpannableString spanStr = new SpannableString(str);
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.login_button_color));
                        spanStr.setSpan(colorSpan, 0, mList.get(position).replyList.get(i).publisher.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//发布
                        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(mContext.getResources().getColor(R.color.login_button_color));
                        // The second span starts at the publisher length plus 2, which matches
                        // replyToName only when the R.string.reply text is two characters long.
                        // For example, publisher "Ann" and replyToName "Bo" give colored ranges
                        // 0–3 and 5–7.
                        spanStr.setSpan(colorSpan2, mList.get(position).replyList.get(i).publisher.length() + 2, mList.get(position).replyList.get(i).publisher.length() + 2 + mList.get(position).replyList.get(i).replyToName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//回复
                        textView.setText(spanStr);
                    }
                    holder.reply_ll.addView(textView);
                }
                holder.reply_ll.setVisibility(View.VISIBLE);
            } else {
                holder.reply_ll.setVisibility(View.GONE);
            }
            holder.zan_reply.setVisibility(View.VISIBLE);
        } else {
            holder.zan_reply.setVisibility(View.GONE);
        }
        // Listeners are reattached on every bind so that each closure captures this row's position
        // and holder, not those of whatever entry the recycled view showed before.
        holder.baf_item_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the host the row position, the entry id and this row's popup layout.
                mOnItemReplyListener.onReplyClick(position, mList.get(position).id, holder.pop);
            }
        });
        holder.zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current isHadLike flag unchanged, so the receiver can tell whether
                // the tap meant like or cancel.
                onZanListener.onZan(mList.get(position).isHadLike, mList.get(position).id, holder.pop);
            }
        });
        holder.pop_reply_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReplyListener.onReplyto(mList.get(position).id, holder.pop);
            }
        });
        // Runs after the reply views were rebuilt above, so child indexes line up with replyList;
        // for an empty replyList it attaches nothing.
        for (int i = 0; i < mList.get(position).replyList.size(); i++) {
            final int replyPosition = i;
            holder.reply_ll.getChildAt(replyPosition).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the entry id together with the tapped reply's isOwner flag, publisher
                    // id, reply id and publisher name.
                    onReplySomeoneListener.onReplySomeone(mList.get(position).id, mList.get(position).replyList.get(replyPosition).isOwner, mList.get(position).replyList.get(replyPosition).publisherID, mList.get(position).replyList.get(replyPosition).id, mList.get(position).replyList.get(replyPosition).publisher);
                }
            });
        }
        holder.follower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the contact's id, read from the same contacts object used for the label.
                onFollowerListener.onFollower(mList.get(position).contacts.id);
            }
        });
        // Only the first row gets the blue dot, and every other row gets the gray one; both
        // branches set a drawable, so recycled rows never keep a stale dot.
        if (position == 0) {
            holder.point.setBackground(mContext.getResources().getDrawable(R.drawable.bg_blue_point));
        } else {
            holder.point.setBackground(mContext.getResources().getDrawable(R.drawable.bg_gray_point));
        }
        return convertView;
    }

    public class ViewHolder {
        @ViewInject(R.id.baf_item_titile)
        private TextView title;
        @ViewInject(R.id.baf_item_time)
        private TextView time;
        @ViewInject(R.id.baf_item_remark)
        private TextView remark;
        @ViewInject(R.id.baf_item_pop)
        private LinearLayout pop;
        @ViewInject(R.id.baf_item_name)
        private TextView name;//姓名
        @ViewInject(R.id.baf_item_follower)
        private TextView follower;//联系人
        @ViewInject(R.id.baf_item_zaner)
        private TextView zaner;//点赞人
        @ViewInject(R.id.baf_item_reply_ll)
        private LinearLayout reply_ll;//评论内容
        @ViewInject(R.id.baf_item_reply)
        private ImageView baf_item_reply;//弹出层
        @ViewInject(R.id.pop_zan_ll)
        private LinearLayout zan;//赞
        @ViewInject(R.id.pop_reply_ll)
        private LinearLayout pop_reply_ll;//弹出回复
        @ViewInject(R.id.pop_zan_tv)
        private TextView pop_zan_tv;//赞或取消赞
        @ViewInject(R.id.zan_reply)
        private LinearLayout zan_reply;//赞或回复是否显示
        @ViewInject(R.id.baf_item_point)
        private View point;//点

        /**
         * Setting the tag before injecting lets getView read this holder back from the view on
         * every bind.
         */
        public ViewHolder(View convertView) {
            convertView.setTag(this);
            ViewUtils.inject(this, convertView);
        }
    }

    public void setOnItemReplyClickListener(onItemReplyListener onItemReplyListener) {
        this.mOnItemReplyListener = onItemReplyListener;
    }

    public interface onItemReplyListener {
        /**
         * position is the adapter row, id is the entry id, and pop is that row's popup layout.
         */
        void onReplyClick(int position, int id, View pop);
    }

    public void setOnFollowerClickListener(onFollowerListener onFollowerListener) {
        this.onFollowerListener = onFollowerListener;
    }

    public interface onFollowerListener {
        void onFollower(int id);
    }

    public void setOnZanClickListener(onZanListener onZanListener) {
        this.onZanListener = onZanListener;
    }

    public interface onZanListener {
        /**
         * isHadLike is the entry's raw flag, where 1 is the value that made the popup show the
         * cancel label.
         */
        void onZan(int isHadLike, int id, View pop);
    }

    public void setOnReplyClickListener(onReplyListener onReplyListener) {
        this.onReplyListener = onReplyListener;
    }

    public interface onReplyListener {
        void onReplyto(int id, View pop);
    }

    public void setOnReplySomeoneClickListener(onReplySomeoneListener onReplySomeoneListener) {
        this.onReplySomeoneListener = onReplySomeoneListener;
    }

    public interface onReplySomeoneListener {
        /**
         * followId is the id of the row's entry, and the remaining values come from the tapped
         * reply.
         */
        void onReplySomeone(int followId, int isOwner, int publisherId, int replyId, String publisher);
    }
}
