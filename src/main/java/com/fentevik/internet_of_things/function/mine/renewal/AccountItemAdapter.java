/*
 * Binds one ComBox per row through a recycled ViewHolder. getView builds up to four text lines:
 * customer, compressor, flow/electricity and extension. A line is null when it has nothing to
 * show, and setLine then hides its view. line() formats each interface line and leaves out an
 * empty device or time. update swaps in a new list and redraws, while getLists hands the list to
 * callers such as the screen's search.
 */
package com.fentevik.internet_of_things.function.mine.renewal;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.function.mine.bean.AccountRenewalRespBean2;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * List adapter for the ComBox account pages and their search: each row shows the ComBox, its
 * customer, and for every interface in use (status 0, as on the renewal pages) the device on it and
 * when it expires.
 */
public class AccountItemAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * May be null. getCount then reports 0, so getItem and getView are never asked for a row.
     */
    private ArrayList<AccountRenewalRespBean2.DataBean> mList;

    public AccountItemAdapter(Context context, ArrayList<AccountRenewalRespBean2.DataBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    public ArrayList<AccountRenewalRespBean2.DataBean> getLists() {
        // When mList is null, the empty list returned is new and not stored, so adding to it does
        // not change the adapter.
        return mList == null ? new ArrayList<AccountRenewalRespBean2.DataBean>() : mList;
    }

    public void update(ArrayList<AccountRenewalRespBean2.DataBean> list) {
        // Keeps the caller's list itself, not a copy, so later changes to that list show up on the
        // next redraw.
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row stores its holder as the view's tag in the ViewHolder constructor. That is
        // what lets getTag find it when the row is recycled.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_account_manage, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AccountRenewalRespBean2.DataBean bean = mList.get(position);
        holder.tvTitle.setText("ComBox:" + bean.combox_sn);
        // The customer line is hidden when the name is null or empty.
        setLine(holder.tvCustomer, TextUtils.isEmpty(bean.customer_name) ? null
                : mContext.getString(R.string.witch_customer) + bean.customer_name);

        AccountRenewalRespBean2.DataBean.CompressorInterfaceBean compressor = bean.compressor_interface;
        // Shown only when the interface exists and its status is 0; otherwise the line is hidden.
        setLine(holder.tvCompressor, compressor == null || compressor.status != 0 ? null
                : line(R.string.mine_interface_compressor, compressor.device_name, compressor.interface_expire_time));

        AccountRenewalRespBean2.DataBean.FlowmeterInterfaceBean flow = bean.flowmeter_interface;
        String flowLine = null;
        if (flow != null && flow.status == 0) {
            // The flow meter name comes first, then " / " and the electricity meter name if that
            // has one. For example, "F1" and "E1" give "F1 / E1". With no flow meter, the result
            // is " / E1".
            String names = (flow.flow == null ? "" : nonNull(flow.flow.device_name))
                    + (flow.ele == null || TextUtils.isEmpty(flow.ele.device_name) ? "" : " / " + flow.ele.device_name);
            // The flow meter's time wins whenever the flow meter exists, even if that time is
            // empty. The electricity meter's time is used only when there is no flow meter.
            String time = flow.flow != null ? flow.flow.interface_expire_time : flow.ele == null ? null : flow.ele.interface_expire_time;
            flowLine = line(R.string.mine_interface_flow, names, time);
        }
        setLine(holder.tvFlowElectricity, flowLine);

        AccountRenewalRespBean2.DataBean.ExtendInterfaceBean extend = bean.extend_interface;
        setLine(holder.tvExtension, extend == null || extend.status != 0 ? null
                : line(R.string.mine_interface_extend, extend.device_name, extend.interface_expire_time));
        return convertView;
    }

    /** "Label: device, Expires time"; the device or the time is left out when empty. */
    private String line(int labelId, String device, String expireTime) {
        // Example: device "C1" and time T give label + "C1, " + expire label + " " + T. An empty
        // device gives label + expire label + " " + T, with no comma. An empty time leaves just
        // label + device.
        StringBuilder sb = new StringBuilder(mContext.getString(labelId)).append(nonNull(device));
        if (!TextUtils.isEmpty(expireTime)) {
            sb.append(TextUtils.isEmpty(device) ? "" : ", ")
                    .append(mContext.getString(R.string.mine_expire_time)).append(' ').append(expireTime);
        }
        return sb.toString();
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private static void setLine(TextView tv, String text) {
        // Visibility is set again on every bind because the view is recycled. A line hidden for
        // one row must reappear for the next row that has text.
        tv.setVisibility(text == null ? View.GONE : View.VISIBLE);
        tv.setText(text);
    }

    public class ViewHolder {
        @ViewInject(R.id.tvTitle)
        private TextView tvTitle;
        @ViewInject(R.id.tvCustomer)
        private TextView tvCustomer;
        @ViewInject(R.id.tvCompressor)
        private TextView tvCompressor;
        @ViewInject(R.id.tvFlowElectricity)
        private TextView tvFlowElectricity;
        @ViewInject(R.id.tvExtension)
        private TextView tvExtension;

        public ViewHolder(View view) {
            // The tag is set before injection, so the holder can be found from the view while its
            // fields are filled in.
            view.setTag(this);
            ViewUtils.inject(this, view);
        }
    }
}
