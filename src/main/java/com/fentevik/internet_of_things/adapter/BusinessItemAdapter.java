/*
 * Lists business opportunity records as rows. Each row shows the name, company, follower,
 * estimated deal amount and deal time, a picture and a status icon. update swaps the whole backing
 * list and refreshes the rows. The picture is loaded through the app's ImageLoader, and the status
 * icon through a Glide RequestManager that the adapter gets for itself in getView. Rows are
 * recycled through a ViewHolder stored in the view's tag.
 */
package com.fentevik.internet_of_things.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.BusinessBean;
import com.fentevik.internet_of_things.utils.imageloader.ImageLoader;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 描    述：商机模块的item
 */

public class BusinessItemAdapter extends BaseAdapter {
    private Context mContext;
    private List<BusinessBean.Business.BusinessList> mList;

    /**
     * This is assigned in getView when a row is inflated. A recycled convertView can only exist
     * after at least one inflation, so it is set before any row uses it.
     */
    private RequestManager glide;

    public BusinessItemAdapter(Context mContext, List<BusinessBean.Business.BusinessList> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    /**
     * The reference is replaced rather than copied, so later changes to the passed list appear
     * after the next refresh.
     */
    public void update(List<BusinessBean.Business.BusinessList> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            // A RequestManager is fetched again from the same context on each inflation.
            glide = Glide.with(mContext);
            convertView = View.inflate(mContext, R.layout.item_business, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(mList.get(position).name);
        holder.company.setText(mList.get(position).companyName);
        // The follower label and the value are joined by plain string concatenation; in Java a
        // null field would therefore show as the text "null".
        holder.follow.setText(mContext.getResources().getString(R.string.follower_xml) + mList.get(position).followName);
        holder.dealMoney.setText("\u00A5" + mList.get(position).estDealMoney);
        holder.dealTime.setText(mContext.getResources().getString(R.string.deal_money_xml) + mList.get(position).estDealTime);
        ImageLoader.load(mContext, mList.get(position).pic, holder.icon, R.drawable.bg_blue_light);
        glide.load(mList.get(position).statusIcon).into(holder.status);
        return convertView;
    }

    public class ViewHolder {
        @ViewInject(R.id.business_name)
        private TextView name;
        @ViewInject(R.id.business_company)
        private TextView company;
        @ViewInject(R.id.business_follow)
        private TextView follow;
        @ViewInject(R.id.business_dealmoney)
        private TextView dealMoney;
        @ViewInject(R.id.business_dealtime)
        private TextView dealTime;
        @ViewInject(R.id.business_item_iv)
        private ImageView icon;
        @ViewInject(R.id.business_status)
        private ImageView status;

        public ViewHolder(View view) {
            view.setTag(this);
            ViewUtils.inject(this, view);
        }

    }

}
