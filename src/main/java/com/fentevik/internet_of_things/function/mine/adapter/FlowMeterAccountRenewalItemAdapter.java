/*
 * Binds flow-meter account rows to item_flowmeter_renewal_list views and tracks which rows are
 * picked for renewal. Selection lives in each row's own isSelect flag, so the list passed in, and
 * returned by getLists, carries the state. getView draws each flag. A row tap flips it, redraws,
 * then reports to the OnItemSelectListener. setItemAllSelect sets every flag at once, and update
 * swaps in a new list.
 */
package com.fentevik.internet_of_things.function.mine.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.function.mine.bean.FlowMeterAccountRespBean;
import com.fentevik.internet_of_things.utils.DeviceUtils;
import com.fentevik.internet_of_things.utils.StringFetcher;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class FlowMeterAccountRenewalItemAdapter extends BaseAdapter {

    private Context mContext;
    private List<FlowMeterAccountRespBean.DataBean.ListBean> mList;
    /**
     * When true, the last row's tvBottom spacer gets 30dp of height. Every other row gets 0, as
     * does every row when this is false.
     */
    private boolean mIsShowDiscount;

    public FlowMeterAccountRenewalItemAdapter(Context context, List<FlowMeterAccountRespBean.DataBean.ListBean> list, boolean isShowDiscount) {
        this.mContext = context;
        this.mList = list;
        this.mIsShowDiscount = isShowDiscount;
    }

    /**
     * Optional: a row tap still toggles selection while this is null, it just reports nothing.
     */
    private OnItemSelectListener mOnItemSelectListener;

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.mOnItemSelectListener = onItemSelectListener;
    }

    /**
     * Writes the same flag into every row and refreshes once. A null or empty list is left alone.
     * The listener is not called here.
     */
    public void setItemAllSelect(boolean isSelect) {
        if (mList == null || mList.size() == 0)
            return;
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).isSelect = isSelect;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    /**
     * Never returns null. A null list gives a fresh empty ArrayList; otherwise this is the
     * adapter's own list instance, so edits to it show after the next refresh.
     */
    public List<FlowMeterAccountRespBean.DataBean.ListBean> getLists() {
        if (mList == null) {
            return new ArrayList<>();
        }
        return mList;
    }

    /**
     * Keeps the given reference rather than copying it, then redraws.
     */
    public void update(List<FlowMeterAccountRespBean.DataBean.ListBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return mList == null? null : mList.get(position);
    }

    /**
     * The position doubles as the id, so ids shift when the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //判断视图是否存在，不存在就加载视图
        if (convertView == null) {
            // With attachToRoot false, the parent supplies layout params but the ListView adds the
            // row itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_flowmeter_renewal_list, parent, false);
            // The constructor stores itself as the view's tag, which the getTag cast below relies
            // on.
            new ViewHolder(convertView);
        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();

        // A null row is returned without binding any of its fields.
        if (mList.get(position) == null) {
            return convertView;
        }

        // Empty fields clear the text so a recycled view does not keep the previous row's text.
        if (!TextUtils.isEmpty(mList.get(position).sn)) {
            viewHolder.item_sn.setText(mList.get(position).sn);
        } else {
            viewHolder.item_sn.setText("");
        }

        if (!TextUtils.isEmpty(mList.get(position).deviceName)) {
            viewHolder.item_name.setText(mList.get(position).deviceName);
        } else {
            viewHolder.item_name.setText("");
        }

        if (!TextUtils.isEmpty(mList.get(position).customerName)) {
            viewHolder.item_customer.setText(mList.get(position).customerName);
        } else {
            viewHolder.item_customer.setText("");
        }

        if (!TextUtils.isEmpty(mList.get(position).expireTime)) {
            viewHolder.item_time.setText(mList.get(position).expireTime);
        } else {
            viewHolder.item_time.setText("");
        }

        // fee is divided by 100.0, so a fee of 12345 passes 123.45 to the label_price2 format.
        // Html.fromHtml turns the font tag into a red span after the year_price label.
        String finalString = mContext.getString(R.string.year_price)
                + "<font color='#ff0000'>" + StringFetcher.getString(R.string.label_price2, mList.get(position).fee / 100.0) +"</font>";
        viewHolder.item_price.setText(Html.fromHtml(finalString));

        if (mList.get(position).isSelect) {
            viewHolder.item_select.setBackgroundResource(R.mipmap.icon_select_select);
        } else {
            viewHolder.item_select.setBackgroundResource(R.mipmap.icon_default_cicle);
        }

        // A new listener is set on each bind, so a recycled view acts on the position it now
        // shows. The flag is flipped before the callback, and its new value picks onItemSelect or
        // onItemDelSelect.
        viewHolder.item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mList.get(position).isSelect = !mList.get(position).isSelect;
                notifyDataSetChanged();
                if (mOnItemSelectListener != null) {
                    if (mList.get(position).isSelect) {
                        mOnItemSelectListener.onItemSelect(mList.get(position));
                    } else {
                        mOnItemSelectListener.onItemDelSelect(mList.get(position));
                    }
                }
            }
        });

        // Both branches set the height, so a recycled view that was once last keeps no spacer.
        // With five rows and discount on, only position 4 gets 30dp.
        if (mIsShowDiscount && position == mList.size() - 1) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.tvBottom.getLayoutParams();
            params.height = DeviceUtils.dip2px(mContext, 30);
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.tvBottom.getLayoutParams();
            params.height = DeviceUtils.dip2px(mContext, 0);
        }

        return convertView;
    }


    public class ViewHolder {

        @ViewInject(R.id.item_select)
        private ImageView item_select;

        @ViewInject(R.id.item_sn)
        private TextView item_sn;

        @ViewInject(R.id.item_name)
        private TextView item_name;

        @ViewInject(R.id.item_customer)
        private TextView item_customer;

        @ViewInject(R.id.item_time)
        private TextView item_time;

        @ViewInject(R.id.item_price)
        private TextView item_price;

        @ViewInject(R.id.item_layout)
        private LinearLayout item_layout;

        @ViewInject(R.id.tvBottom)
        private View tvBottom;

        public ViewHolder(View view) {
            //将当前的ViewHolder设置为view的tag
            view.setTag(this);
            //开始使用XUtils框架
            ViewUtils.inject(this, view);
        }
    }

    /**
     * Row taps call only the single-row select and deselect methods.
     */
    public interface OnItemSelectListener {
        void onItemSelect(FlowMeterAccountRespBean.DataBean.ListBean listBean);

        void onItemDelSelect(FlowMeterAccountRespBean.DataBean.ListBean listBean);

        void onItemAllSelect();

        void onItemAllDelSelect();
    }
}
