package com.fentevik.internet_of_things.function.mine.renewal;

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
import com.fentevik.internet_of_things.function.mine.bean.AccountRenewalRespBean2;
import com.fentevik.internet_of_things.utils.DeviceUtils;
import com.fentevik.internet_of_things.utils.StringFetcher;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for ComBox renewal rows; each row offers up to three renewable items (compressor,
 * flow/electricity, extension) that can be toggled independently.
 */
public class AccountRenewalItemAdapter extends BaseAdapter {

    private Context mContext;
    private List<AccountRenewalRespBean2.DataBean> mList;
    private OnItemSelectListener mOnItemSelectListener;
    private boolean mIsShowDiscount;

    public AccountRenewalItemAdapter(Context mContext, List<AccountRenewalRespBean2.DataBean> mList, boolean isShowDiscount) {
        this.mContext = mContext;
        this.mList = mList;
        this.mIsShowDiscount = isShowDiscount;
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.mOnItemSelectListener = onItemSelectListener;
    }

    /**
     * Sets the selection flag on all three items of every row. Each row must have non-null
     * compressor_interface, extend_interface and flowmeter_interface here, even for items whose
     * section is hidden.
     */
    public void setItemAllSelect(boolean isSelect) {
        if (mList == null || mList.size() == 0) {
            return;
        }
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).compressor_interface.isSelect = isSelect;
            mList.get(i).extend_interface.isSelect = isSelect;
            mList.get(i).flowmeter_interface.isSelect = isSelect;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Unlike getItem and getLists, this does not guard against a null list, so the list must
        // be set before the adapter is attached.
        return mList.size();
    }

    /**
     * Returns the live backing list, so changes the caller makes to it affect the rows shown; an
     * empty list comes back when none is set.
     */
    public List<AccountRenewalRespBean2.DataBean> getLists() {
        return mList == null ? new ArrayList<>() : mList;
    }

    /**
     * Replaces the backing list by reference and redraws every row.
     */
    public void update(List<AccountRenewalRespBean2.DataBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    /**
     * Get the data item associated with the specified position in the data set.
     *
     * @param position Position of the item whose data we want within the adapter's
     *                 data set.
     * @return The data at the specified position.
     */
    @Override
    public Object getItem(int position) {
        return null == mList ? null : mList.get(position);
    }

    /**
     * Get the row id associated with the specified position in the list.
     *
     * @param position The position of the item within the adapter's data set whose row id we want.
     * @return The id of the item at the specified position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Get a View that displays the data at the specified position in the data set. You can either
     * create a View manually or inflate it from an XML layout file. When the View is inflated, the
     * parent View (GridView, ListView...) will apply layout parameters defined in the layout drawable
     * resource id into the AbsListView.LayoutParams instance.
     *
     * @param position    The position of the item within the adapter's data set of the item whose view
     *                    we want.
     * @param convertView The old view to reuse, if possible. Note: You should check that this view
     *                    is non-null and of an appropriate type before using. If it is not possible
     *                    to convert this view to display the correct data, this method can create a
     *                    new view. Heterogeneous lists can specify their number of view types, so
     *                    that this View is always of the right type (see getViewTypeCount() and
     *                    getItemViewType(int)).
     * @param parent      The parent that this view will eventually be attached to
     * @return A View corresponding to the data at the specified position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder is always read back from the view's tag, which the ViewHolder constructor
        // sets, so fresh and recycled views take the same path.
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = (LayoutInflater.from(mContext)).inflate(R.layout.item_accountrenewal_layout, parent, false);
            viewHolder = new ViewHolder(convertView);
        }
        viewHolder = (ViewHolder) convertView.getTag();
        // A null entry returns the view unchanged, so a recycled view keeps showing whatever row
        // it last displayed.
        if (mList.get(position) == null) {
            return convertView;
        }

        viewHolder.tvTitle.setText("ComBox:" + mList.get(position).combox_sn);
        if (!TextUtils.isEmpty(mList.get(position).customer_name)) {
            viewHolder.tvCustomer.setText(mContext.getResources().getString(R.string.witch_customer) + mList.get(position).customer_name);
            viewHolder.llCustomer.setVisibility(View.VISIBLE);
        } else {
            viewHolder.llCustomer.setVisibility(View.GONE);
        }

        // The compressor section is shown only when its status is 0; any other status, or no item,
        // hides it.
        if (mList.get(position).compressor_interface != null
                && mList.get(position).compressor_interface.status == 0) {
            String price1 = mContext.getString(R.string.year_price) + "<font color='#ff0000'>"
                    + StringFetcher.getString(R.string.label_price2, mList.get(position).compressor_fee / 100.0) + "</font>";
            viewHolder.tvCompressorPrice.setText(Html.fromHtml(price1));
            viewHolder.llCompressor.setVisibility(View.VISIBLE);
            // An on_status of -1 gives the dimmed line color; any other value gives the button
            // color.
            if (mList.get(position).compressor_interface.on_status != -1) {
                viewHolder.tvContent1.setTextColor(mContext.getResources().getColor(R.color.login_button_color));
            } else {
                viewHolder.tvContent1.setTextColor(mContext.getResources().getColor(R.color.login_line_color));
            }
        } else {
            viewHolder.llCompressor.setVisibility(View.GONE);
        }

        // Same rule as the compressor section: shown only when status is 0.
        if (mList.get(position).extend_interface != null
                && mList.get(position).extend_interface.status == 0) {
            String price3 = mContext.getResources().getString(R.string.year_price) + "<font color='#ff0000' size='20'>"
                    + StringFetcher.getString(R.string.label_price2, mList.get(position).extend_fee / 100.0) + "</font>";
            viewHolder.tvExtensionPrice.setText(Html.fromHtml(price3));
            viewHolder.llExtension.setVisibility(View.VISIBLE);
            if (mList.get(position).extend_interface.on_status != -1) {
                viewHolder.tvContent2.setTextColor(mContext.getResources().getColor(R.color.login_button_color));
            } else {
                viewHolder.tvContent2.setTextColor(mContext.getResources().getColor(R.color.login_line_color));
            }
        } else {
            viewHolder.llExtension.setVisibility(View.GONE);
        }

        // The flow/electricity section is shown on the same status-0 rule. It is dimmed only when
        // both the flow and ele on_status are -1, so flow and ele must both be non-null here.
        if (mList.get(position).flowmeter_interface != null
                && mList.get(position).flowmeter_interface.status == 0) {
            String price2 = mContext.getResources().getString(R.string.year_price) + "<font color='#ff0000' size='20'>"
                    + StringFetcher.getString(R.string.label_price2, mList.get(position).flow_eletric_fee / 100.0) + "</font>";
            viewHolder.tvFlowElectricityPrice.setText(Html.fromHtml(price2));
            viewHolder.llFlowElectricity.setVisibility(View.VISIBLE);
            if (mList.get(position).flowmeter_interface.flow.on_status == -1
                    && mList.get(position).flowmeter_interface.ele.on_status == -1) {
                viewHolder.tvContent3.setTextColor(mContext.getResources().getColor(R.color.login_line_color));
            } else {
                viewHolder.tvContent3.setTextColor(mContext.getResources().getColor(R.color.login_button_color));
            }
        } else {
            viewHolder.llFlowElectricity.setVisibility(View.GONE);
        }

        // These selection icons are set even for hidden sections, so all three item objects must
        // be non-null on every row.
        if (mList.get(position).compressor_interface.isSelect) {
            viewHolder.ivCompressorSelect.setBackgroundResource(R.mipmap.icon_select_select);
        } else {
            viewHolder.ivCompressorSelect.setBackgroundResource(R.mipmap.icon_default_cicle);
        }
        if (mList.get(position).extend_interface.isSelect) {
            viewHolder.ivExtensionSelect.setBackgroundResource(R.mipmap.icon_select_select);
        } else {
            viewHolder.ivExtensionSelect.setBackgroundResource(R.mipmap.icon_default_cicle);
        }
        if (mList.get(position).flowmeter_interface.isSelect) {
            viewHolder.ivFlowElectricitySelect.setBackgroundResource(R.mipmap.icon_select_select);
        } else {
            viewHolder.ivFlowElectricitySelect.setBackgroundResource(R.mipmap.icon_default_cicle);
        }

        // Listeners are attached again on every bind so that a recycled view acts on its current
        // position. The category codes passed to the listener are 1 for compressor, 2 for
        // flow/electricity and 3 for extension.
        viewHolder.llCompressor.setOnClickListener(new View.OnClickListener() {
            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            @Override
            public void onClick(View v) {
                // The flag is toggled first, then the list is redrawn, then the listener is called
                // with the new state, so the listener always sees the flag as already changed.
                mList.get(position).compressor_interface.isSelect = !mList.get(position).compressor_interface.isSelect;
                notifyDataSetChanged();
                if (mOnItemSelectListener != null) {
                    if (mList.get(position).compressor_interface.isSelect) {
                        mOnItemSelectListener.onItemSelect(mList.get(position), 1);
                    } else {
                        mOnItemSelectListener.onItemDelSelect(mList.get(position), 1);
                    }
                }
            }
        });
        viewHolder.llFlowElectricity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mList.get(position).flowmeter_interface.isSelect = !mList.get(position).flowmeter_interface.isSelect;
                notifyDataSetChanged();
                if (mOnItemSelectListener != null) {
                    if (mList.get(position).flowmeter_interface.isSelect) {
                        mOnItemSelectListener.onItemSelect(mList.get(position), 2);
                    } else {
                        mOnItemSelectListener.onItemDelSelect(mList.get(position), 2);
                    }
                }
            }
        });
        viewHolder.llExtension.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mList.get(position).extend_interface.isSelect = !mList.get(position).extend_interface.isSelect;
                notifyDataSetChanged();
                if (mOnItemSelectListener != null) {
                    if (mList.get(position).extend_interface.isSelect) {
                        mOnItemSelectListener.onItemSelect(mList.get(position), 3);
                    } else {
                        mOnItemSelectListener.onItemDelSelect(mList.get(position), 3);
                    }
                }
            }
        });

        // Only the last row gets the 30dp bottom spacer, and only when the discount is shown.
        // Every other row resets it to 0, because recycled views keep their earlier height.
        if (mIsShowDiscount && position == mList.size() - 1) {
            ((LinearLayout.LayoutParams) viewHolder.tvBottom.getLayoutParams()).height = DeviceUtils.dip2px(mContext, 30f);
        } else {
            ((LinearLayout.LayoutParams) viewHolder.tvBottom.getLayoutParams()).height = DeviceUtils.dip2px(mContext, 0);
        }

        return convertView;
    }

    public class ViewHolder {
        @ViewInject(R.id.llComBoxSnSelect)
        private LinearLayout llComBoxSnSelect;
        @ViewInject(R.id.llCustomer)
        private LinearLayout llCustomer;
        @ViewInject(R.id.ivCompressorSelect)
        private ImageView ivCompressorSelect;
        @ViewInject(R.id.tvTitle)
        private TextView tvTitle;
        @ViewInject(R.id.tvContent1)
        private TextView tvContent1;
        @ViewInject(R.id.tvCompressorPrice)
        private TextView tvCompressorPrice;
        @ViewInject(R.id.llCompressor)
        private LinearLayout llCompressor;
        @ViewInject(R.id.tvContent2)
        private TextView tvContent2;
        @ViewInject(R.id.tvExtensionPrice)
        private TextView tvExtensionPrice;
        @ViewInject(R.id.llExtension)
        private LinearLayout llExtension;
        @ViewInject(R.id.tvContent3)
        private TextView tvContent3;
        @ViewInject(R.id.tvFlowElectricityPrice)
        private TextView tvFlowElectricityPrice;
        @ViewInject(R.id.llFlowElectricity)
        private LinearLayout llFlowElectricity;
        @ViewInject(R.id.ivExtensionSelect)
        private ImageView ivExtensionSelect;
        @ViewInject(R.id.ivFlowElectricitySelect)
        private ImageView ivFlowElectricitySelect;
        @ViewInject(R.id.tvBottom)
        private View tvBottom;
        @ViewInject(R.id.tvCustomer)
        private TextView tvCustomer;

        /**
         * Tagging the view before injection lets getView fetch this holder with getTag on every
         * bind.
         */
        public ViewHolder(View convertView) {
            convertView.setTag(this);
            ViewUtils.inject(this, convertView);
        }
    }

    /**
     * The cate argument uses the codes 1, 2 and 3 passed by the row click handlers. This adapter
     * never calls the two all-select callbacks.
     */
    public interface OnItemSelectListener {
        void onItemSelect(AccountRenewalRespBean2.DataBean dataBean, int cate);

        void onItemDelSelect(AccountRenewalRespBean2.DataBean dataBean, int cate);

        void onItemAllSelect();

        void onItemAllDelSelect();
    }
}
