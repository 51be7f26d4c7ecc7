/*
 * Shows an order's process history as a vertical list in which each row holds a step name, time,
 * text, operator and a grid of photos. The constructor copies the steps out of the server response
 * and, on the way, rewrites each step's photo paths into full URLs by prefixing the response's
 * base picture URL. getView then reuses or inflates a row, finds its holder through the view tag,
 * fills the fields, and hands the photo grid the delegate given by the caller.
 */
package com.fentevik.internet_of_things.function.crm.order.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.function.crm.order.bean.OrderFlowRespBean;
import com.fentevik.internet_of_things.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单流程适配器
 */
public class OrderFlowAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Always non-null after construction, even when the response or its data is null, so getCount
     * can call size directly.
     */
    private List<OrderFlowRespBean.DataBean.ListBean> list;
    private OrderFlowRespBean mOrderFlowRespBean;
    private Context context;
    private BGANinePhotoLayout.Delegate mDelegate;
    /**
     * Prefix taken from the response and joined to each relative photo path.
     */
    private String basePicUrl;

    public List<OrderFlowRespBean.DataBean.ListBean> getListDatas() {
        return list;
    }

    public int getCount() {
        return list.size();
    }

    /**
     * 订单流程Adapter
     *
     * @param mContext            上下文
     * @param mOrderFlowRespBean  返回结果
     * @param snplMomentItemPhoto 图片
     */
    public OrderFlowAdapter(Context mContext, OrderFlowRespBean mOrderFlowRespBean,
                            BGANinePhotoLayout.Delegate snplMomentItemPhoto) {
        this.mOrderFlowRespBean = mOrderFlowRespBean;
        if (this.mOrderFlowRespBean != null && this.mOrderFlowRespBean.data != null)
            basePicUrl = this.mOrderFlowRespBean.data.basePicUrl;
        // Each step's pic list is replaced in place on the original bean, so the response object
        // afterwards holds full URLs, not the relative paths.
        list = new ArrayList<>();
        if (this.mOrderFlowRespBean != null && this.mOrderFlowRespBean.data != null && this.mOrderFlowRespBean.data.list != null) {
            for (OrderFlowRespBean.DataBean.ListBean bean : this.mOrderFlowRespBean.data.list) {
                ArrayList<String> pic = new ArrayList<>();
                for (int i = 0; i < bean.pic.size(); i++) {
                    pic.add(basePicUrl + bean.pic.get(i));
                }
                bean.pic = pic;
                list.add(bean);
            }
        }
        mInflater = LayoutInflater.from(mContext);
        context = mContext;
        mDelegate = snplMomentItemPhoto;
    }


    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * The content line is hidden when empty. The first row's marker is drawn with the blue point
     * and every later row with the gray one, which marks the top entry of the list.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_order_flow, null);
        }
        // Reuses the holder cached on a recycled row so the views are not looked up again.
        ViewHolder mViewHolder = getViewHolder(convertView);
        //状态
        if (!TextUtils.isEmpty(list.get(position).actName))
            mViewHolder.tv_status.setText(list.get(position).actName);
        //状态的时间
        mViewHolder.tv_time.setText(TimeUtils.getStrTime(list.get(position).actTime + ""));
        //内容
        if (!TextUtils.isEmpty(list.get(position).logContent)) {
            mViewHolder.tv_content.setText(list.get(position).logContent);
            mViewHolder.tv_content.setVisibility(View.VISIBLE);
        } else
            mViewHolder.tv_content.setVisibility(View.GONE);
        //操作人
        if (!TextUtils.isEmpty(list.get(position).opName))
            mViewHolder.tv_opName.setText(list.get(position).opName);
        //点
        if (position == 0)
            mViewHolder.iv_point.setBackgroundResource(R.drawable.bg_blue_point);
        else
            mViewHolder.iv_point.setBackgroundResource(R.drawable.bg_gray_point);
        //图片
        mViewHolder.snpl_moment_item_photos.setDelegate(mDelegate);
        // The delegate is set before the data so the photo grid reports taps to the caller's
        // handler.
        mViewHolder.snpl_moment_item_photos.setData(list.get(position).pic);
        return convertView;
    }

    /**
     * Holds the row's views, found by id once per inflated row.
     */
    private class ViewHolder {
        //点
        private ImageView iv_point;
        //状态
        private TextView tv_status;
        //状态的时间
        private TextView tv_time;
        //内容
        private TextView tv_content;
        //操作人
        private TextView tv_opName;
        private BGANinePhotoLayout snpl_moment_item_photos;

        ViewHolder(View v) {
            iv_point = v.findViewById(R.id.iv_point);
            tv_status = v.findViewById(R.id.tv_status);
            tv_time = v.findViewById(R.id.tv_time);
            tv_content = v.findViewById(R.id.tv_content);
            tv_opName = v.findViewById(R.id.tv_opName);
            snpl_moment_item_photos = v.findViewById(R.id.snpl_moment_item_photos);
        }
    }

    /**
     * Creates the holder the first time a row view is seen and caches it in the view tag.
     */
    private ViewHolder getViewHolder(View mView) {
        ViewHolder mViewHolder = (ViewHolder) mView.getTag();
        if (mViewHolder == null) {
            mViewHolder = new ViewHolder(mView);
            mView.setTag(mViewHolder);
        }
        return mViewHolder;
    }

    /**
     * Callback taking a row position and an identification code.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, int identification);
    }
}
