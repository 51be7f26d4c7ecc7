/*
 * Binds a list of follow-up records to list rows, one row per record, and reuses row views through
 * a ViewHolder stored as the row's tag, whose fields xUtils fills by view id. getView reads every
 * field of the record at a position and shows or hides each block of the row: photos, title and
 * time, remark and contact lines, a tag row with an image, a link to a related order or business,
 * and a likes-and-replies area built from spans and generated TextViews. Taps are not handled
 * here. Each clickable view forwards the record's ids to one of seven listener interfaces that the
 * host installs through the setters. update swaps in a new list and redraws.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.FollowListBean;
import com.fentevik.internet_of_things.utils.imageloader.ImageLoader;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 跟进列表
 */
public class FollowListNewAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, to read string, color and drawable resources, and to load images.
     */
    private Context mContext;
    /**
     * Handed to every bound photo grid on each getView call, so taps on photos go to the host.
     */
    private BGANinePhotoLayout.Delegate mDelegate;
    /**
     * Held by reference and read by position from getView and from every click handler, so it must
     * not be changed without calling update or notifyDataSetChanged.
     */
    private List<FollowListBean.FollowListDetail.FollowList> mList;

    public FollowListNewAdapter(Context context, List<FollowListBean.FollowListDetail.FollowList> list, BGANinePhotoLayout.Delegate delegate) {
        mContext = context;
        mDelegate = delegate;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public FollowListBean.FollowListDetail.FollowList getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids can't tell rows apart.
        return 0;
    }

    /**
     * Replaces the list reference instead of merging, then asks the list view to rebind its
     * visible rows.
     */
    public void update(List<FollowListBean.FollowListDetail.FollowList> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A row is inflated only when no recycled view is supplied. The ViewHolder constructor
        // stores itself as the view's tag, which the next line reads back.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_follow_new_list, null);
            new ViewHolder(convertView);
        }
        final ViewHolder holder = (ViewHolder) convertView.getTag();

        //处理是否显示图片
        int picSize = mList.get(position).pic.size();
        // Collects each picture's thumbnail URL in order for the grid. pic must be non-null; an
        // empty list just hides the picture area.
        if (picSize > 0) {
            ArrayList<String> images = new ArrayList<>();
            for (int i = 0; i < mList.get(position).pic.size(); i++) {
                images.add(mList.get(position).pic.get(i).thumbUrl);
            }
            holder.mPhotosSnpl.setDelegate(mDelegate);
            holder.mPhotosSnpl.setData(images);
            holder.mPhotosSnpl.setMaxItemCount(4);
            holder.rl_choicePic.setVisibility(View.VISIBLE);
        } else {
            holder.rl_choicePic.setVisibility(View.GONE);
        }

        holder.title.setText(mList.get(position).title);

        holder.time.setText(mList.get(position).actTime);

        // The first remark block is hidden only when both the remark and the contact's name are
        // empty. contacts must be non-null.
        if (TextUtils.isEmpty(mList.get(position).remark) &&
                TextUtils.isEmpty(mList.get(position).contacts.name)) {
            holder.old_ll.setVisibility(View.GONE);
        } else {
            holder.old_ll.setVisibility(View.VISIBLE);
        }

        // The outer frame adds the tag list to the same test, so it stays visible when only the
        // tag row has content. extra must be non-null.
        if (TextUtils.isEmpty(mList.get(position).remark) &&
                TextUtils.isEmpty(mList.get(position).contacts.name) &&
                mList.get(position).extra.tag == null) {
            holder.new_frame.setVisibility(View.GONE);
        } else {
            holder.new_frame.setVisibility(View.VISIBLE);
        }

        // A related id turns on the detail link and its arrow. Type 1 labels the link as an order
        // and any other type as a business, and the same type and id go to on2DetailListener on a
        // tap.
        if (mList.get(position).extra.related_id != null) {
            if (mList.get(position).extra.type == 1) {
                holder.baf_item_detail.setText(mContext.getResources().getString(R.string.order_detail2));
            } else {
                holder.baf_item_detail.setText(mContext.getResources().getString(R.string.business_detail));
            }
            holder.baf_item_detail.setVisibility(View.VISIBLE);
            holder.iv_arrow.setVisibility(View.VISIBLE);
        } else {
            holder.baf_item_detail.setVisibility(View.GONE);
            holder.iv_arrow.setVisibility(View.GONE);
        }

        // A non-null tag list must hold at least three entries, read in order into the remark,
        // follower and third text views. A shorter list makes get throw here. The row image comes
        // from extra.img, with a transparent placeholder.
        if (mList.get(position).extra.tag != null) {
            holder.remark.setText(mList.get(position).extra.tag.get(0));
            holder.baf_item_follower.setText(mList.get(position).extra.tag.get(1));
            holder.baf_item_tv3.setText(mList.get(position).extra.tag.get(2));
            ImageLoader.loadRoundCornersImage(mContext, mList.get(position).extra.img,
                    holder.baf_item_status_iv, R.drawable.bg_transparent, 0);
            holder.baf_item_ll.setVisibility(View.VISIBLE);
        } else {
            holder.baf_item_ll.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(mList.get(position).ext_remark)) {
            holder.added_item_remark.setVisibility(View.GONE);
        } else {
            holder.added_item_remark.setText(mList.get(position).ext_remark);
            holder.added_item_remark.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(mList.get(position).remark)) {
            holder.old_remark.setVisibility(View.GONE);
        } else {
            holder.old_remark.setText(mList.get(position).remark);
            holder.old_remark.setVisibility(View.VISIBLE);
        }

        // Puts a label string in front of the contact's name. Tapping it sends contacts.id to
        // onFollowerListener.
        if (TextUtils.isEmpty(mList.get(position).contacts.name)) {
            holder.follower.setVisibility(View.GONE);
        } else {
            holder.follower.setText(mContext.getResources().getString(R.string.follow_contacts_xml) + mList.get(position).contacts.name);
            holder.follower.setVisibility(View.VISIBLE);
        }

        // An isHadLike of 1 shows the cancel label and any other value shows the like label. The
        // raw value is also what onZan receives.
        if (mList.get(position).isHadLike == 1) {
            holder.pop_zan_tv.setText(mContext.getResources().getString(R.string.cancle));
        } else {
            holder.pop_zan_tv.setText(mContext.getResources().getString(R.string.zan));
        }

        // The combined likes-and-replies area shows when either list has entries. likeList and
        // replyList must both be non-null.
        if (mList.get(position).likeList.size() > 0 || mList.get(position).replyList.size() > 0) {
            if (mList.get(position).likeList.size() > 0) {
                // Joins publisher names with a full-width comma and adds none after the last, so
                // A, B and C give A，B，C.
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < mList.get(position).likeList.size(); i++) {
                    if (i == mList.get(position).likeList.size() - 1) {
                        sb.append(mList.get(position).likeList.get(i).publisher);
                    } else {
                        sb.append(mList.get(position).likeList.get(i).publisher + "，");
                    }
                }
                // An ImageSpan over the first character of the R.string.two_space prefix draws the
                // like icon in that character's place, ahead of the names.
                SpannableString spannable = new SpannableString(mContext.getResources().getString(R.string.two_space) + sb.toString());
                ImageSpan imageSpan = new ImageSpan(mContext, R.mipmap.zan);
                spannable.setSpan(imageSpan, 0, 1, Spannable.SPAN_MARK_MARK);
                holder.zaner.setText(spannable);
                holder.zaner.setVisibility(View.VISIBLE);
            } else {
                holder.zaner.setVisibility(View.GONE);
            }

            if (mList.get(position).replyList.size() > 0) {
                // Drops old reply views from a recycled row, then builds one TextView per reply in
                // replyList order. The listener loop further down depends on that order.
                holder.reply_ll.removeAllViews();
                for (int i = 0; i < mList.get(position).replyList.size(); i++) {
                    TextView textView = new TextView(mContext);
                    textView.setTextColor(mContext.getResources().getColor(R.color.item_left));
                    textView.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    textView.setTextSize(12);
                    textView.setLineSpacing(0, 1.1f);
                    textView.setId(i + 10);
                    textView.setBackgroundResource(R.drawable.reply_item_bg);
                    // With no replied-to name, the text is publisher：content and only the
                    // publisher is coloured, so publisher Li colours characters 0 to 2.
                    if (TextUtils.isEmpty(mList.get(position).replyList.get(i).replyToName)) {
                        String str = mList.get(position).replyList.get(i).publisher + "：" + mList.get(position).replyList.get(i).content;
                        SpannableString spannableString = new SpannableString(str);
                        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.login_button_color)), 0, mList.get(position).replyList.get(i).publisher.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        textView.setText(spannableString);
                    } else {
                        // With a replied-to name, the text is publisher, the reply string, the
                        // replied-to name, then ：content. Both names are coloured.
                        String str = mList.get(position).replyList.get(i).publisher + mContext.getResources().getString(R.string.reply) + mList.get(position).replyList.get(i).replyToName + "：" + mList.get(position).replyList.get(i).content;
                        SpannableString spannableString = new SpannableString(str);
                        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.login_button_color)), 0,
                                mList.get(position).replyList.get(i).publisher.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // The second span starts two characters past the publisher, so
                        // R.string.reply must be two characters long for the span to cover exactly
                        // the replied-to name. Publisher Li and target Wang give a span of 4 to 8.
                        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.login_button_color)),
                                mList.get(position).replyList.get(i).publisher.length() + 2, mList.get(position).replyList.get(i).publisher.length() + 2 + mList.get(position).replyList.get(i).replyToName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        textView.setText(spannableString);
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

        // Each handler captures position and reads mList at tap time, so it sees the list current
        // when tapped. The matching setter must have been called before the view can be tapped.
        holder.baf_item_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the popup container view along with the position and the record id.
                mOnItemReplyListener.onReplyClick(position, mList.get(position).id, holder.pop);
            }
        });

        holder.zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onZanListener.onZan(mList.get(position).isHadLike, mList.get(position).id, holder.pop);
            }
        });

        holder.pop_reply_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReplyListener.onReplyto(mList.get(position).id, holder.pop);
            }
        });

        // Child i of reply_ll is the view built above for reply i. When replyList is empty, no
        // listeners are attached and no children are read.
        for (int i = 0; i < mList.get(position).replyList.size(); i++) {
            final int index = i;
            holder.reply_ll.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the record id plus the reply's owner flag, publisher id, reply id and
                    // publisher name.
                    onReplySomeoneListener.onReplySomeone(mList.get(position).id, mList.get(position).replyList.get(index).isOwner,
                            mList.get(position).replyList.get(index).publisherID, mList.get(position).replyList.get(index).id, mList.get(position).replyList.get(index).publisher);
                }
            });
        }

        holder.follower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFollowerListener.onFollower(mList.get(position).contacts.id);
            }
        });

        // The name and the product picture both send the whole record to on2Added.
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddedListener.on2Added(mList.get(position));
            }
        });

        holder.iv_productPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddedListener.on2Added(mList.get(position));
            }
        });

        holder.baf_item_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                on2DetailListener.on2Detail(mList.get(position).extra.type,
                        mList.get(position).extra.related_id);
            }
        });
        return convertView;
    }

    //ViewHolder进行findviewbyid的抽取
    public class ViewHolder {
        /**
         * ViewUtils.inject fills each annotated field with the child view of that id. Field names
         * don't always match ids: zan is pop_zan_ll, remark is baf_item_remark, and old_remark is
         * remark.
         */
        @ViewInject(R.id.baf_item_name)
        private TextView name;
        @ViewInject(R.id.baf_item_titile)
        private TextView title;
        @ViewInject(R.id.baf_item_detail)
        private TextView baf_item_detail;
        @ViewInject(R.id.iv_productPic)
        private ImageView iv_productPic;
        @ViewInject(R.id.iv_arrow)
        private ImageView iv_arrow;
        @ViewInject(R.id.baf_item_time)
        private TextView time;
        @ViewInject(R.id.remark)
        private TextView old_remark;
        @ViewInject(R.id.baf_item_remark)
        private TextView remark;
        @ViewInject(R.id.baf_item_follower)
        private TextView baf_item_follower;
        @ViewInject(R.id.added_item_remark)
        private TextView added_item_remark;
        @ViewInject(R.id.follower)
        private TextView follower;
        @ViewInject(R.id.baf_item_reply)
        private ImageView baf_item_reply;
        @ViewInject(R.id.pop_reply_ll)
        private LinearLayout pop_reply_ll;
        @ViewInject(R.id.pop_zan_ll)
        private LinearLayout zan;
        @ViewInject(R.id.pop_zan_tv)
        private TextView pop_zan_tv;
        @ViewInject(R.id.baf_item_pop)
        private LinearLayout pop;
        @ViewInject(R.id.baf_item_zaner)
        private TextView zaner;
        @ViewInject(R.id.baf_item_reply_ll)
        private LinearLayout reply_ll;
        @ViewInject(R.id.zan_reply)
        private LinearLayout zan_reply;
        @ViewInject(R.id.new_frame)
        private FrameLayout new_frame;
        @ViewInject(R.id.old_ll)
        private LinearLayout old_ll;
        @ViewInject(R.id.baf_item_ll)
        private LinearLayout baf_item_ll;
        @ViewInject(R.id.snpl_moment_add_photos)
        private BGANinePhotoLayout mPhotosSnpl;
        @ViewInject(R.id.baf_item_status_iv)
        private ImageView baf_item_status_iv;
        @ViewInject(R.id.baf_item_tv3)
        private TextView baf_item_tv3;

        @ViewInject(R.id.rl_choicePic)
        private RelativeLayout rl_choicePic;

        /**
         * Stores itself as the row's tag, which getView reads back when the row is recycled, then
         * fills the fields.
         */
        public ViewHolder(View convertView) {
            convertView.setTag(this);
            ViewUtils.inject(this, convertView);
        }
    }

    //点击事件
    private onItemReplyListener mOnItemReplyListener;
    /**
     * Each listener field is null until its setter is called, and a later call replaces it rather
     * than adding to it.
     */
    private onFollowerListener onFollowerListener;
    private onZanListener onZanListener;
    private onReplyListener onReplyListener;
    private onReplySomeoneListener onReplySomeoneListener;
    private OnAddedListener onAddedListener;
    private on2DetailListener on2DetailListener;

    /**
     * Fired by the reply icon with the row position, the record id and the popup view.
     */
    public interface onItemReplyListener {
        //回复按钮监听
        void onReplyClick(int position, int id, View pop);
    }

    public void setOnItemReplyClickListener(onItemReplyListener replyClickListener) {
        mOnItemReplyListener = replyClickListener;
    }

    public interface onFollowerListener {
        //跟进人按钮监听
        void onFollower(int follower_id);
    }

    public void setOnFollowerClickListener(onFollowerListener replyClickListener) {
        onFollowerListener = replyClickListener;

    }

    /**
     * Receives the record's current isHadLike value and id, plus the popup view.
     */
    public interface onZanListener {
        //赞按钮监听

        void onZan(int isHadLike, int id, View pop);
    }

    public void setOnZanClickListener(onZanListener replyClickListener) {
        onZanListener = replyClickListener;
    }

    public interface onReplyListener {
        //回复按钮监听
        void onReplyto(int id, View pop);
    }

    public void setOnReplyClickListener(onReplyListener replyClickListener) {
        onReplyListener = replyClickListener;
    }

    //点击回复人
    public interface onReplySomeoneListener {
        //回复单人按钮监听
        void onReplySomeone(int id, int isOwner, int publisherID, int replyId, String publisher);
    }

    public void setOnReplySomeoneClickListener(onReplySomeoneListener replySomeoneListener) {
        onReplySomeoneListener = replySomeoneListener;
    }


    //点击详情
    public interface OnAddedListener {
        void on2Added(FollowListBean.FollowListDetail.FollowList data);
    }

    public void setOnToAddedClickListener(OnAddedListener listener) {
        onAddedListener = listener;
    }

    //跳转详情
    public interface on2DetailListener {
        /**
         * Receives extra.type and extra.related_id from the detail link. The link can only be
         * tapped while related_id is non-null, because it is hidden otherwise.
         */
        void on2Detail(int type, String id);
    }

    public void setOnToDetailClickListener(on2DetailListener listener) {
        on2DetailListener = listener;
    }
}
