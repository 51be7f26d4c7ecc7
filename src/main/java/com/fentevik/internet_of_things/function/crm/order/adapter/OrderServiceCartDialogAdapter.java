/*
 * Shows service vehicles as single-choice rows, each with a title icon, the vehicle number and a
 * selection icon. Tapping a row clears every item's isSelect flag, sets the tapped one, redraws
 * the list and reports the position to the listener given at construction. The selection state
 * lives in the beans themselves, so the caller's list reflects the current choice after a tap.
 */
package com.fentevik.internet_of_things.function.crm.order.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.function.crm.order.bean.OrderServiceCarRespBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class OrderServiceCartDialogAdapter extends BaseAdapter {
    private Context mContext;
    private List<OrderServiceCarRespBean.DataBean.ListBean> mList;
    private OnItemViewClickListener mOnItemViewClickListener;
    public OrderServiceCartDialogAdapter(Context ctx, List<OrderServiceCarRespBean.DataBean.ListBean> list,OnItemViewClickListener listener){
        this.mContext=ctx;
        this.mList=list;
        this.mOnItemViewClickListener = listener;
    }
    @Override
    public int getCount() {
        // There is no null check, so the list passed to the constructor must not be null.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView=View.inflate(mContext, R.layout.item_servicecar_select,null);
            new ViewHolder(convertView);
        }
        ViewHolder holder=(ViewHolder) convertView.getTag();
        //是否选中
        if(mList.get(position).isSelect){
            // Both branches set all three views, so a recycled row never keeps the icons or text
            // color of its previous item.
            holder.iv_title.setImageResource(R.mipmap.icon_orderservicecar_select);
            holder.iv_status.setImageResource(R.mipmap.icon_select_select);
            holder.tv_content.setTextColor(mContext.getResources().getColor(R.color.login_button_color));
        }else{
            holder.iv_title.setImageResource(R.mipmap.icon_orderservicecar_default);
            holder.iv_status.setImageResource(R.mipmap.icon_default_cicle);
            holder.tv_content.setTextColor(mContext.getResources().getColor(R.color.nine_black));
        }

        holder.tv_content.setText(mList.get(position).no);

        // A new listener is attached on every bind and captures this row's final position. It
        // replaces the listener a recycled view carried for its old row.
        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing every flag before setting one keeps exactly one item selected. With
                // three items and index 0 selected, a tap on index 2 leaves the flags false,
                // false, true.
                for(int i=0;i<mList.size();i++){
                    mList.get(i).isSelect=false;
                }
                mList.get(position).isSelect=true;
                notifyDataSetChanged();
                // The listener is optional, and a null one only skips the callback after the
                // redraw.
                if(mOnItemViewClickListener!=null){
                    mOnItemViewClickListener.onItemClick(position);
                }
            }
        });

        return convertView;
    }
    public interface OnItemViewClickListener {
        public void onItemClick(int index);
    }
    public class ViewHolder {
        @ViewInject(R.id.item_iv_title)
        private ImageView iv_title;
        @ViewInject(R.id.item_tv_content)
        private TextView tv_content;
        @ViewInject(R.id.item_iv_status)
        private ImageView iv_status;
        @ViewInject(R.id.item_ll)
        private LinearLayout ll;
        public ViewHolder(View view){
            view.setTag(this);
            ViewUtils.inject(this,view);
        }
    }
}
