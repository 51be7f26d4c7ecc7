/*
 * Lists order types in a popup. Each row shows a title and shows a check icon when that item's
 * isSelect flag is set. resetStatus moves the single selection to a given index and redraws.
 * setLists swaps the data.
 */
package com.fentevik.internet_of_things.function.crm.order.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.function.crm.order.bean.OrderTypeSmallBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class OrderTypePopAdapter extends BaseAdapter {

    private List<OrderTypeSmallBean> lists;
    private Context context;
    private OnItemClickListener mOnItemClickListener;

    public OrderTypePopAdapter(Context context, List<OrderTypeSmallBean> lists, OnItemClickListener listener) {
        this.context = context;
        this.lists = lists;
        this.mOnItemClickListener = listener;
    }

    public List<OrderTypeSmallBean> getLists() {
        return lists;
    }

    public void setLists(List<OrderTypeSmallBean> lists) {
        this.lists = lists;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the popup shows no rows.
        return lists==null?0:lists.size();
    }

    @Override
    public Object getItem(int i) {
        return lists==null?null:lists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup parent) {
        if (view == null) {
            // Passing the parent with attachToRoot false applies the parent's layout params
            // without adding the view twice.
            view = LayoutInflater.from(context).inflate(R.layout.item_popwindow, parent, false);
            new ViewHolder(view);
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        if (!TextUtils.isEmpty(lists.get(i).title)){
            // The title is only written when it is non-empty, so in that case a recycled row keeps
            // the text it showed before.
            holder.tv_type.setText(lists.get(i).title);
        }
        if (lists.get(i).isSelect){
            holder.iv_type.setImageResource(R.mipmap.icon_ok);
        }else{
            // Unselected rows get the white color resource as their image, which replaces any
            // check icon left on a recycled view.
            holder.iv_type.setImageResource(R.color.white);
        }
        return view;
    }
    /**
     * Clears every flag and then marks pos, leaving exactly one selected item. pos must lie within
     * the list, or List.get throws IndexOutOfBoundsException.
     */
    public void resetStatus(int pos){
        for (int i=0;i<lists.size();i++){
            lists.get(i).isSelect = false;
        }
        lists.get(pos).isSelect = true;
        notifyDataSetChanged();
    }

    public class ViewHolder {
        @ViewInject(R.id.iv_type)
        private ImageView iv_type;
        @ViewInject(R.id.tv_serviceType)
        private TextView tv_type;
        @ViewInject(R.id.rl_layout)
        RelativeLayout rl_layout;


        public ViewHolder(View view) {
            view.setTag(this);
            ViewUtils.inject(this, view);
        }
    }
    public interface OnItemClickListener {
        public void onItemClick(int view);
    }
}
