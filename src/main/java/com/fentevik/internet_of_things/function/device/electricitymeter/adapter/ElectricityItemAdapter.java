/*
 * Feeds an AdapterView with one row per electricity-meter entry, filling a shared row layout from
 * each ListBean's serial, names, brand, plate_sn and online status. Rows are recycled through
 * ViewHolder, which tags itself on the inflated view and has its fields filled by xUtils
 * annotation injection. getView reads the holder back from the tag on every call. update swaps the
 * list by reference and asks the view to redraw.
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

public class ElectricityItemAdapter extends BaseAdapter {

    private Context mContext;
    private List<ElectricityRespBean.DataBean.ListBean> mList;

    public ElectricityItemAdapter(Context context, List<ElectricityRespBean.DataBean.ListBean> lists) {
        this.mContext = context;
        this.mList = lists;
    }

    @Override
    public int getCount() {
        // mList must be non-null whenever the view asks for the count; only getLists and getItem
        // check for null.
        return mList.size();
    }

    /**
     * An absent list comes back as a fresh empty ArrayList that the adapter does not keep, so
     * adding to it changes nothing here.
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
        // The row position doubles as the id, so ids do not follow entries across update calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A row is inflated only when there is no view to recycle; the ViewHolder constructor
        // stores itself as the view's tag, which is why the following getTag works for both new
        // and recycled views.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_electricity_list, null);
            viewHolder = new ViewHolder(convertView);
        }

        viewHolder = (ViewHolder) convertView.getTag();

        viewHolder.sn.setText(mList.get(position).combox_sn);
        viewHolder.name.setText(mList.get(position).p_name);
        // user_name is shown in the runTime view, and plate_sn in the model view.
        viewHolder.runTime.setText(mList.get(position).user_name);
        viewHolder.item_tv_electricity_brand.setText(mList.get(position).brand_name);
        viewHolder.item_tv_electricity_model.setText(mList.get(position).plate_sn);


        // Only "1" and "0" are handled. Any other status, or none, leaves the text, colour and
        // icon of whatever row this view last showed.
        switch (mList.get(position).status == null ? "" : mList.get(position).status) {
            // "1" shows the online text, login_button_color on both the status text and the
            // divider line, and the online icon.
            case "1":
                viewHolder.status.setText(mContext.getResources().getString
                        (R.string.home_online));
                viewHolder.status.setTextColor(mContext.getResources().getColor
                        (R.color.login_button_color));
                viewHolder.line.setBackgroundColor(mContext.getResources().getColor
                        (R.color.login_button_color));
                viewHolder.icon.setImageResource(R.drawable.icon_item_air_online_new);
                break;
            // "0" shows the offline text, nine_black for the text and line, and the offline icon.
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

        return convertView;
    }

    /**
     * Each field is assigned by ViewUtils.inject from the id in its ViewInject annotation; getView
     * never sets special_ll or special2.
     */
    public class ViewHolder {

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

        /**
         * The tag is set before injection, so getTag returns this holder as soon as the
         * constructor returns.
         */
        public ViewHolder(View convertView) {
            convertView.setTag(this);
            ViewUtils.inject(this, convertView);
        }
    }
}
