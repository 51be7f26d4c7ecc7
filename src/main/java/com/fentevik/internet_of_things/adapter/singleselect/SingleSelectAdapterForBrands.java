/*
 * Presents the brand entries of an add-device payload as rows of a single-choice list, each row
 * showing the entry's brand_name in the single-select item layout. Rows are inflated only when the
 * list view has none to recycle. The ViewHolder saved in each row's tag keeps the text view, so
 * rebinding a reused row costs one setText.
 */
package com.fentevik.internet_of_things.adapter.singleselect;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.AddAirDeviceBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class SingleSelectAdapterForBrands extends BaseAdapter {
    private Context mContext;
    private List<AddAirDeviceBean.AddFlowDevice.Brands> mList;

    public SingleSelectAdapterForBrands(Context context, List<AddAirDeviceBean.AddFlowDevice.Brands> list) {
        this.mContext = context;
        this.mList = list;

    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows instead of failing, so the list view simply shows
        // nothing.
        return mList == null ? 0 : mList.size();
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
        View view;
        if (convertView == null) {
            view = View.inflate(mContext, R.layout.item_single_select, null);
            holder = new ViewHolder(view);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // Rewritten on every bind, so a reused row shows the current brand and not the one it last
        // held.
        holder.content.setText(mList.get(position).brand_name);
        return view;
    }

    public class ViewHolder {

        @ViewInject(R.id.item_single_tv)
        private TextView content;

        public ViewHolder(View view) {
            view.setTag(this);
            ViewUtils.inject(this, view);
        }
    }
}
