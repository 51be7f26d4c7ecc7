/*
 * Binds a list of account order records to list rows, one row per record, and reuses row views
 * through a holder stored in the row's tag whose fields xUtils injects. Each row shows the order
 * id, a date, the amount turned from hundredths into two decimals, and either a paid section or a
 * status text picked by pay_status. update swaps in a new list and asks the widget to redraw.
 */
package com.fentevik.internet_of_things.adapter.mine;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.mine.AccountOrderBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class AccountOrderAdapter extends BaseAdapter {

    private Context context;
    /**
     * May be null, which getLists and getItem allow for but getCount does not.
     */
    private List<AccountOrderBean.DataBean> list;

    public AccountOrderAdapter(Context context, List<AccountOrderBean.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Reads the list without a null check, so a non-null list must be set before the widget
        // asks for a count.
        return list.size();
    }

    public List<AccountOrderBean.DataBean> getLists() {
        // A null list gives a fresh empty list, so items added to that result are not kept by the
        // adapter.
        return list == null ? new ArrayList<>() : list;
    }

    public void update(List<AccountOrderBean.DataBean> lists) {
        // The list is kept by reference, so later changes to it show up on the next redraw.
        this.list = lists;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The first use inflates a row and the holder tags itself onto it; later reuse reads the
        // same holder back from the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_account_renewal_order, null);
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.order_num.setText(String.valueOf(list.get(position).order_id));
        // An empty or null pay_time falls back to create_time.
        if (TextUtils.isEmpty(list.get(position).pay_time)) {
            viewHolder.renewal_date.setText(list.get(position).create_time);
        } else {
            viewHolder.renewal_date.setText(list.get(position).pay_time);
        }
        // pay_money is in hundredths: 12345 becomes 123.45; the format uses the default locale, so
        // the decimal mark can differ.
        viewHolder.renewal_money.setText(String.format("%.2f", (float) list.get(position).pay_money / 100));
        // 0 shows the unpaid text, 1 the paid section, 2 the closed text; any other value sets
        // nothing, so a reused row keeps whatever the last row set.
        if (list.get(position).pay_status == 0) {
            viewHolder.pay_success_ll.setVisibility(View.GONE);
            viewHolder.no_pay_tv.setText(context.getResources().getString(R.string.no_pay_success));
            viewHolder.no_pay_tv.setVisibility(View.VISIBLE);
        } else if (list.get(position).pay_status == 1) {
            viewHolder.pay_success_ll.setVisibility(View.VISIBLE);
            viewHolder.no_pay_tv.setVisibility(View.GONE);
        } else if (list.get(position).pay_status == 2) {
            viewHolder.pay_success_ll.setVisibility(View.GONE);
            viewHolder.no_pay_tv.setText(context.getResources().getString(R.string.order_close));
            viewHolder.no_pay_tv.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public class ViewHolder {
        @ViewInject(R.id.order_num)
        private TextView order_num;
        @ViewInject(R.id.renewal_date)
        private TextView renewal_date;
        @ViewInject(R.id.renewal_money)
        private TextView renewal_money;
        @ViewInject(R.id.pay_success_ll)
        private LinearLayout pay_success_ll;
        @ViewInject(R.id.no_pay_tv)
        private TextView no_pay_tv;

        public ViewHolder(View convertView) {
            // The tag is set before injection so that getView can read the holder back from a
            // reused row.
            convertView.setTag(this);
            ViewUtils.inject(this, convertView);
        }
    }
}
