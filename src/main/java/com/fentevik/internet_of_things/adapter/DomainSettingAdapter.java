/*
 * Lists switchable projects for single choice; each row shows its company value with a selected or
 * unselected icon and text colour. Selection is a flag on each bean. The constructor and setLists
 * set it on items whose company equals selectedCompanyId. Tapping a row clears all flags, marks
 * that row, refreshes, and passes the item to the listener. The adapter fills its own ArrayList
 * from the caller's list, but the beans are shared, so flag changes show on the caller's objects.
 */
package com.fentevik.internet_of_things.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.function.home.bean.DomainListRespBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换项目适配器
 *
 */
public class DomainSettingAdapter extends BaseAdapter {
    private Context context;
    private List<DomainListRespBean.DataBean.ListBean> lists;
    private OnItemViewClickListener mOnItemViewClickListener;


    public List<DomainListRespBean.DataBean.ListBean> getLists() {
        return lists;
    }

    /**
     * Fields start out null, so this.lists is always null at this point and a new ArrayList is
     * created; the clear that follows has nothing to remove.
     */
    public DomainSettingAdapter(Context context, List<DomainListRespBean.DataBean.ListBean> lists, String selectedCompanyId, OnItemViewClickListener listener) {
        this.context = context;
        if(this.lists==null){
            this.lists = new ArrayList<>();
        }
        this.lists.clear();

        // An empty selectedCompanyId leaves every existing isSelect flag unchanged. Null elements
        // are skipped by the check inside the loop.
        if(!TextUtils.isEmpty(selectedCompanyId)){
            if(lists!=null&&lists.size()!=0){
                for (int i = 0; i < lists.size(); i++) {
                    if(lists.get(i)!=null) {
                        // The match uses equals on the bean's company value. With
                        // selectedCompanyId "A", every item whose company is "A" is marked, so
                        // more than one can end up selected.
                        if (lists.get(i).company.equals(selectedCompanyId))
                            lists.get(i).isSelect = true;
                        else
                            lists.get(i).isSelect = false;
                    }
                        }
            }

        }
        this.lists.addAll(lists);
        mOnItemViewClickListener = listener;
    }

    /**
     * Marks the selection in the same way as the constructor, then replaces the contents of the
     * adapter's own list with the passed elements and refreshes.
     */
    public void setLists(List<DomainListRespBean.DataBean.ListBean> lists, String selectedCompanyId) {
        if(!TextUtils.isEmpty(selectedCompanyId)){
            if(lists!=null&&lists.size()!=0){
                for (int i = 0; i < lists.size(); i++) {
                    if(lists.get(i)!=null) {
                        if (lists.get(i).company.equals(selectedCompanyId))
                            lists.get(i).isSelect = true;
                        else
                            lists.get(i).isSelect = false;
                    }
                }
            }
        }
        this.lists.clear();
        this.lists.addAll(lists);
        notifyDataSetChanged();
    }

    public interface OnItemViewClickListener {
        void onItemClick(DomainListRespBean.DataBean.ListBean item);
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_domain, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (!TextUtils.isEmpty(lists.get(position).company)) {
            holder.tv_category.setText(lists.get(position).company);
        }

        // Both the icon and the text colour are set in each branch, so a recycled row does not
        // keep another row's look.
        if (lists.get(position).isSelect) {
            holder.item_iv_status.setImageResource(R.mipmap.icon_select_select);
            holder.tv_category.setTextColor(context.getResources().getColor(R.color.login_button_color));
        } else {
            holder.item_iv_status.setImageResource(R.mipmap.icon_default_cicle);
            holder.tv_category.setTextColor(context.getResources().getColor(R.color.nine_black));
        }
        // On a tap, the selection moves to this row and the rows are refreshed before the listener
        // runs, so the listener sees the new flags on all items.
        holder.item_domain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < lists.size(); i++) {
                    lists.get(i).isSelect = false;
                }
                lists.get(position).isSelect = true;
                notifyDataSetChanged();
                if (mOnItemViewClickListener != null) {
                    mOnItemViewClickListener.onItemClick(lists.get(position));
                }
            }
        });

        return convertView;
    }


    public class ViewHolder {
        @ViewInject(R.id.tv_category)
        private TextView tv_category;
        @ViewInject(R.id.item_iv_status)
        private ImageView item_iv_status;
        @ViewInject(R.id.item_domain)
        private LinearLayout item_domain;

        public ViewHolder(View view) {
            view.setTag(this);
            ViewUtils.inject(this, view);
        }

    }
}
