/*
 * Feeds a popup's second-level list of business types; each row shows a name and a check mark when
 * its isSelect flag is set. The selection lives in the bean objects themselves. resetStatus clears
 * every flag, sets the chosen one and refreshes, so exactly one row is marked afterwards. setLists
 * replaces the data and refreshes the rows. getCount and getItem treat a null list as empty.
 */
package com.fentevik.internet_of_things.adapter;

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
import com.fentevik.internet_of_things.bean.BusinessBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 描    述：商机类型二级菜单适配器
 */
public class BusinessTypePopAdapter extends BaseAdapter {
    private Context context;
    private List<BusinessBean.Business.BusinessSortBean> lists;
    private OnItemClickListener mOnItemClickListener;

    public BusinessTypePopAdapter(Context context, List<BusinessBean.Business.BusinessSortBean> lists, OnItemClickListener listener) {
        this.context = context;
        this.lists = lists;
        mOnItemClickListener=listener;
    }

    public List<BusinessBean.Business.BusinessSortBean> getLists() {
        return lists;
    }

    public void setLists(List<BusinessBean.Business.BusinessSortBean> lists) {
        this.lists = lists;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }


    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never asked for a row of it.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists == null ? null : lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_popwindow_for_business, parent, false);
            holder = new ViewHolder(convertView);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (!TextUtils.isEmpty(lists.get(position).name)){
            holder.tv_type.setText(lists.get(position).name);
        }
        if (lists.get(position).isSelect){
            holder.iv_type.setImageResource(R.mipmap.icon_ok);
        }else {
            // Unselected rows show plain white in place of the check mark, so a recycled row loses
            // any mark it showed before.
            holder.iv_type.setImageResource(R.color.white);

        }
        return convertView;
    }

    /**
     * This gives single choice. For example, with 4 types and position 2, the flags become false,
     * false, true, false. The position must be inside the list.
     */
    public void resetStatus(int position){
        for (int j = 0; j < lists.size(); j++) {
            lists.get(j).isSelect=false;
        }
        lists.get(position).isSelect=true;
        notifyDataSetChanged();
    }
    public class ViewHolder {
        @ViewInject(R.id.tv_serviceType)
        private TextView tv_type;
        @ViewInject(R.id.iv_type)
        private ImageView iv_type;
        @ViewInject(R.id.rl_layout)
        RelativeLayout rl_layout;

        /**
         * The tag is set before injection so that getView can get the holder back from recycled
         * views.
         */
        public ViewHolder(View view) {
            view.setTag(this);
            ViewUtils.inject(this, view);
        }

    }
}
