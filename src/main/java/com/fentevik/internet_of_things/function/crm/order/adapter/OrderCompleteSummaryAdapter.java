/*
 * ListView adapter for an order's summary log. The constructor copies each log entry from the
 * response into its own list and replaces each entry's pic list with paths prefixed by the
 * response's basePicUrl. getView reuses rows through a holder kept in the row's tag, then fills
 * the title, time, content and a nine-photo grid whose events go to the delegate passed in. The
 * entries are the response's own objects, so the prefixed pic lists replace the originals in the
 * response as well.
 */
package com.fentevik.internet_of_things.function.crm.order.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.function.crm.order.bean.OrderSummaryRespBean;
import com.fentevik.internet_of_things.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单完成评价Adapter
 */

public class OrderCompleteSummaryAdapter extends BaseAdapter {

    private List<OrderSummaryRespBean.DataBean.ListBean> list;
    private LayoutInflater mInflater;
    private BGANinePhotoLayout.Delegate mDelegate;
    private OrderSummaryRespBean mOrderSummaryRespBean;
    private String basePicUrl;
    private Context context;

    /**
     * 构造方法.
     *
     * @param context
     * @param orderSummaryRespBean
     * @param delegate
     */
    public OrderCompleteSummaryAdapter(Context context, OrderSummaryRespBean orderSummaryRespBean, BGANinePhotoLayout.Delegate delegate) {
        mOrderSummaryRespBean = orderSummaryRespBean;
        list = new ArrayList<>();
        // With a null response, data or list, the adapter stays empty and basePicUrl stays null.
        if (mOrderSummaryRespBean != null && mOrderSummaryRespBean.data!=null && mOrderSummaryRespBean.data.list != null) {
            basePicUrl=mOrderSummaryRespBean.data.basePicUrl;
            for (OrderSummaryRespBean.DataBean.ListBean listBean:mOrderSummaryRespBean.data.list) {
                ArrayList<String> itemPicList=new ArrayList<>();
                // Each entry's pic must be non-null. Paths are joined by plain concatenation, e.g.
                // a base of "img/" and a path "1.jpg" give "img/1.jpg".
                for (int i = 0; i< listBean.pic.size(); i++) {
                    itemPicList.add(basePicUrl+listBean.pic.get(i));
                }
                listBean.pic=itemPicList;
                list.add(listBean);
            }
        }
        mInflater = LayoutInflater.from(context);
        this.context=context;
        mDelegate = delegate;
    }

    /**
     * Returns the adapter's own list, so changes to it show after the next notify.
     */
    public List<OrderSummaryRespBean.DataBean.ListBean> getListDatas() {
        return list;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflation happens only for a fresh row; a recycled convertView is reused as is.
            convertView = mInflater.inflate(R.layout.item_order_complete_summary, null);
        }
        ViewHolder viewHolder = getViewHolder(convertView);
        OrderSummaryRespBean.DataBean.ListBean listBean = list.get(position);

        // tv_content is set to actName here, but the content step below overwrites it with
        // logContent or hides the view, so actName never stays visible there.
        if (!TextUtils.isEmpty(listBean.actName)) {
            viewHolder.tv_content.setText(listBean.actName);
        }
        //订单表述时间
        viewHolder.tv_time.setText(TimeUtils.getStrTime(listBean.actTime + ""));
        //标题
        if (!TextUtils.isEmpty(listBean.actName)) {
            viewHolder.tv_title.setText(listBean.actName);
            viewHolder.tv_title.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the title's space in the layout, unlike the content view, which uses
            // GONE and collapses.
            viewHolder.tv_title.setVisibility(View.INVISIBLE);
        }
        //评论内容
        if (!TextUtils.isEmpty(listBean.logContent)) {
            viewHolder.tv_content.setText(listBean.logContent);
            viewHolder.tv_content.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_content.setVisibility(View.GONE);
        }
        // The delegate and photos are set on every bind because recycled rows carry the previous
        // entry's grid.
        viewHolder.snpl_moment_item_photos.setDelegate(mDelegate);
        viewHolder.snpl_moment_item_photos.setData(listBean.pic);


        return convertView;
    }

    private ViewHolder getViewHolder(View convertView) {
        // A freshly inflated row has no tag yet, so a holder is created and stored in it. Recycled
        // rows return their stored holder and skip the findViewById lookups.
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        return viewHolder;
    }

    public interface OnItemClickListener {
        //点击事件，点击之后实现返回方法
        void onItemClick(int postion, int currentPotion);
    }


    /**
     * listview优化
     */
    private class ViewHolder {
        private TextView tv_title;  //标题
        private TextView tv_content;  //内容
        private TextView tv_time;  //时间
        private BGANinePhotoLayout snpl_moment_item_photos;
        ViewHolder(View itemView) {
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            snpl_moment_item_photos = (BGANinePhotoLayout) itemView.findViewById(R.id.snpl_moment_item_photos);
        }
    }

}
