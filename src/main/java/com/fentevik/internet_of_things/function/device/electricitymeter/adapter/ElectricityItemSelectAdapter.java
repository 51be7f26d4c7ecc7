/*
 * Renders electricity-meter rows like the plain list, adding a multi-select circle per row. Each
 * ListBean's isSelected flag decides the icon, and tapping a row toggles that flag in place. The
 * toggle updates only that row's icon, with no data-set refresh, and then tells the
 * OnItemSelectListener given to the constructor whether the position was selected or unselected.
 * Because selection lives in the list entries, the caller can read it back through getLists.
 * update replaces the list by reference, and the selection state goes with it.
 */
package com.fentevik.internet_of_things.function.device.electricitymeter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.resp.ElectricityRespBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class ElectricityItemSelectAdapter extends BaseAdapter {

    private Context mContext;
    private List<ElectricityRespBean.DataBean.ListBean> mList;
    /**
     * May be null; taps still toggle selection but then report nothing.
     */
    private OnItemSelectListener mOnItemSelectListener;

    public ElectricityItemSelectAdapter(Context context, List<ElectricityRespBean.DataBean.ListBean> lists, OnItemSelectListener onItemSelectListener) {
        this.mContext = context;
        this.mList = lists;
        this.mOnItemSelectListener = onItemSelectListener;
    }

    @Override
    public int getCount() {
        // Needs a non-null list; getLists and getItem are the only readers that check for null.
        return mList.size();
    }

    /**
     * A null list yields a new empty list that the adapter does not keep.
     */
    public List<ElectricityRespBean.DataBean.ListBean> getLists() {
        if (mList == null) {
            return new ArrayList<>();
        }
        return mList;
    }

    public void update(List<ElectricityRespBean.DataBean.ListBean> dlist) {
        this.mList = dlist;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);

    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when update replaces the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_electricity_list, null);
            viewHolder = new ViewHolder(convertView);
        }

        viewHolder = (ViewHolder) convertView.getTag();
        // Forced visible on every bind; ElectricityItemAdapter inflates the same
        // item_electricity_list layout and never sets this view.
        viewHolder.item_select.setVisibility(View.VISIBLE);
        viewHolder.sn.setText(mList.get(position).combox_sn);
        viewHolder.name.setText(mList.get(position).p_name);
        viewHolder.runTime.setText(mList.get(position).user_name);
        viewHolder.item_tv_electricity_brand.setText(mList.get(position).brand_name);
        // This list puts model_name in the model view, where ElectricityItemAdapter shows
        // plate_sn.
        viewHolder.item_tv_electricity_model.setText(mList.get(position).model_name);


        // Statuses other than "1" and "0", and a missing one, keep the previous row's look on a
        // recycled view.
        switch (mList.get(position).status == null ? "" : mList.get(position).status) {
            case "1":
                viewHolder.status.setText(mContext.getResources().getString
                        (R.string.home_online));
                viewHolder.status.setTextColor(mContext.getResources().getColor
                        (R.color.login_button_color));
                viewHolder.line.setBackgroundColor(mContext.getResources().getColor
                        (R.color.login_button_color));
                viewHolder.icon.setImageResource(R.drawable.icon_item_air_online_new);
                break;
            case "0":
                viewHolder.status.setText(mContext.getResources().getString
                        (R.string.home_offline));
                viewHolder.status.setTextColor(mContext.getResources()
                        .getColor(R.color.nine_black));
                viewHolder.line.setBackgroundColor(mContext.getResources()
                        .getColor(R.color.nine_black));
                viewHolder.icon.setImageResource(R.drawable.home_offline_icon);
                break;
        }

        // Set on every bind, so a recycled row does not keep the circle of the entry it showed
        // before.
        if (mList.get(position).isSelected) {
            viewHolder.item_select.setImageResource(R.mipmap.icon_select_select);
        } else {
            viewHolder.item_select.setImageResource(R.mipmap.icon_default_cicle);
        }

        // The click listener needs a final reference to the holder so it can swap just this row's
        // icon.
        final ViewHolder finalViewHolder = viewHolder;
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping an unselected row marks it and fires onItemSelect(position); tapping it
                // again clears it and fires onItemDelSelect(position). Other entries are
                // untouched, so any number of rows can be selected at once.
                mList.get(position).isSelected = !mList.get(position).isSelected;
                if (mList.get(position).isSelected) {
                    finalViewHolder.item_select.setImageResource(R.mipmap.icon_select_select);
                    if (mOnItemSelectListener != null) {
                        mOnItemSelectListener.onItemSelect(position);
                    }
                } else {
                    finalViewHolder.item_select.setImageResource(R.mipmap.icon_default_cicle);
                    if (mOnItemSelectListener != null) {
                        mOnItemSelectListener.onItemDelSelect(position);
                    }
                }
            }
        });

        return convertView;
    }

    /**
     * Fields are filled by ViewUtils.inject from their ViewInject ids; itemLayout is the view that
     * receives the selection taps.
     */
    public class ViewHolder {

        @ViewInject(R.id.iv_select)
        private ImageView item_select;
        @ViewInject(R.id.item_air_icon)
        private ImageView icon;
        @ViewInject(R.id.item_air_sn)
        private TextView sn;
        @ViewInject(R.id.item_air_name)
        private TextView name;
        @ViewInject(R.id.item_air_runtime)
        private TextView runTime;
        @ViewInject(R.id.item_tv_electricity_brand)
        private TextView item_tv_electricity_brand;
        @ViewInject(R.id.item_tv_electricity_model)
        private TextView item_tv_electricity_model;
        @ViewInject(R.id.item_air_status)
        private TextView status;

        //运行时间/激活时间
        @ViewInject(R.id.item_air_special_ll)
        private LinearLayout special_ll;
        @ViewInject(R.id.item_air_special2)
        private TextView special2;

        @ViewInject(R.id.item_air_view)
        private View line;

        @ViewInject(R.id.itemLayout)
        private LinearLayout itemLayout;

        public ViewHolder(View convertView) {
            convertView.setTag(this);
            ViewUtils.inject(this, convertView);
        }
    }

    /**
     * Both callbacks receive the list index the row was bound with.
     */
    public interface OnItemSelectListener {
        void onItemSelect(int postion);

        void onItemDelSelect(int position);
    }
}
