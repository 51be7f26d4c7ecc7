/*
 * Shows user rows with name, industry, follow-up time and follower. The status, help icon, arrow
 * and sub-tips views stay hidden on every row. The three-argument constructor can switch on a
 * multi-select mode, which shows a selection circle that reflects each bean's isSelect flag; the
 * adapter only reads that flag and never changes it. update swaps the list and redraws.
 */
package com.fentevik.internet_of_things.function.crm.order.adapter;

import android.content.Context;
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
    private Context mContext;
    private List<UserListBean.UserList.UserListDetail> mList;

    /**
     * This is false when the two-argument constructor is used, so the selection icon stays hidden.
     */
    private boolean isMoreSelect;

    public UserManageItemAdapter(Context ctx, List<UserListBean.UserList.UserListDetail> list) {
        this.mContext = ctx;
        this.mList = list;
    }

    public UserManageItemAdapter(Context ctx, List<UserListBean.UserList.UserListDetail> list,boolean isMoreSelect) {
        this.mContext = ctx;
        this.mList = list;
        this.isMoreSelect = isMoreSelect;
    }

    @Override
    public int getCount() {
        // There is no null check, so mList must not be null.
        return mList.size();
    }

    public void update(List<UserListBean.UserList.UserListDetail> list){
        this.mList = list;
        notifyDataSetChanged();
    }

    public List<UserListBean.UserList.UserListDetail> getLists(){
        return mList;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_user_manager_list, null);
            new ViewHolder(convertView);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // The username field fills the view named company.
        holder.company.setText(mList.get(position).username);//公司名称
        holder.level.setText(mList.get(position).industry);//行业
        // These views are hidden on every bind, so a reused view never shows them.
        holder.status.setVisibility(View.GONE);//公海
        holder.time.setText(mList.get(position).followUpTime);//跟进时间
        holder.follower.setText(mList.get(position).followUpUser);//跟进人
        holder.help.setVisibility(View.GONE);
        holder.arrow.setVisibility(View.GONE);
        holder.subTips.setVisibility(View.GONE);
        // Both modes set the icon's visibility, so a recycled view cannot keep the state of
        // another mode.
        if (isMoreSelect){
            // The icon follows the bean's isSelect flag at bind time, so a changed flag appears
            // only after notifyDataSetChanged or update.
            if (mList.get(position).isSelect){ holder.item_select.setImageResource(R.mipmap.icon_select_select); }else {
                holder.item_select.setImageResource(R.mipmap.icon_default_cicle);
            }
            holder.item_select.setVisibility(View.VISIBLE);
        }else{
            holder.item_select.setVisibility(View.GONE);
        }
        return convertView;
    }

    public class ViewHolder {
        @ViewInject(R.id.item_user_company)
        private TextView company;// 公司名称
        @ViewInject(R.id.item_user_level)
        private TextView level;// 级别
        @ViewInject(R.id.item_user_login_status)
        private TextView status;//是否在公海
        @ViewInject(R.id.item_user_time)
        private TextView time;//最近一次跟进时间
        @ViewInject(R.id.item_user_follower)
        private TextView follower;//跟进人
        @ViewInject(R.id.customer_iv_help)
        private ImageView help;// 帮助
        @ViewInject(R.id.customer_tips_ll)
        private RelativeLayout tips_ll;
        @ViewInject(R.id.customer_subtips)
        private TextView subTips;
        @ViewInject(R.id.item_user_iv1)
        private ImageView arrow;
        @ViewInject(R.id.item_select)
        private ImageView item_select;

        public ViewHolder(View view) {
            view.setTag(this);
            ViewUtils.inject(this, view);
        }
    }
}
