/*
 * Backs a message list: each row is inflated from item_message once, its views are bound by a
 * ViewHolder kept in the row's tag, and the row is then reused for other positions. The colours
 * and icon come from each item's isRead and messageType fields, so unread and read rows look
 * different. The adapter reads the list it was given directly and has no setter, so changes to
 * that list appear only after notifyDataSetChanged is called.
 */
package com.fentevik.internet_of_things.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.MessageBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class MessageAdapter extends BaseAdapter {

    private Context context;
    private List<MessageBean.MessageDataBean.MessageList>list;

    public MessageAdapter(Context context, List<MessageBean.MessageDataBean.MessageList> list){
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means there is no row to recycle, so one is inflated and the holder's
        // constructor stores itself in the new view's tag; recycled rows already carry their
        // holder.
        if (view == null){
            view = View.inflate(context, R.layout.item_message,null);
            holder = new ViewHolder(view);
        }
        // Read back from the tag for both new and recycled rows, so every line below works on the
        // holder that belongs to this view.
        holder = (ViewHolder) view.getTag();

        holder.title.setText(list.get(i).title);
        holder.time.setText(list.get(i).addtime);
        holder.content.setText(list.get(i).content);

        // isRead 0 marks an unread message and gets the full colours and coloured icon; any other
        // value takes the grey read style below.
        if (list.get(i).isRead == 0){
            holder.title.setTextColor(context.getResources().getColor(R.color.item_left));
            holder.time.setTextColor(context.getResources().getColor(R.color.message_time));
            holder.content.setTextColor(context.getResources().getColor(R.color.home_status_color));

            // messageType 0 and 1 each have their own icon; every other value, negatives included,
            // falls through to the warning icon.
            if (list.get(i).messageType == 0){
                holder.icon.setImageResource(R.drawable.message);
            }else if (list.get(i).messageType==1){
                holder.icon.setImageResource(R.drawable.home_maintain_icon);
            }else {
                holder.icon.setImageResource(R.drawable.home_warn_icon);
            }
        }else{
            // Read rows use one colour for all three texts and a grey icon per type, with the same
            // 0, 1 and other split as the unread branch.
            holder.title.setTextColor(context.getResources().getColor(R.color.message_read));
            holder.time.setTextColor(context.getResources().getColor(R.color.message_read));
            holder.content.setTextColor(context.getResources().getColor(R.color.message_read));

            if (list.get(i).messageType == 0){
                holder.icon.setImageResource(R.drawable.message_pressed);
            }else if (list.get(i).messageType==1){
                holder.icon.setImageResource(R.drawable.air_service_icon_gray);
            }else {
                holder.icon.setImageResource(R.drawable.air_warn_icon_gray);
            }
        }

        return view;
    }

    public class ViewHolder{
        @ViewInject(R.id.item_msg_content)
        private TextView content;
        @ViewInject(R.id.item_msg_iv)
        private ImageView icon;
        @ViewInject(R.id.item_msg_time)
        private TextView time;
        @ViewInject(R.id.item_msg_title)
        private TextView title;

        public ViewHolder(View convertView){
            // Tagging the row before injection is what lets getView fetch this holder back with
            // getTag.
            convertView.setTag(this);
            ViewUtils.inject(this,convertView);
        }
    }
}
