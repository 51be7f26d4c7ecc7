/*
 * Binds a list of air-device detail records to rows of a list view, one item_deveice_list layout
 * per record. Rows are recycled: a ViewHolder is built only when the list view passes no view,
 * stores itself as the view's tag and has its fields filled by xUtils injection, and later calls
 * read it back from the tag. getView picks each row's status text, colour and icon in a fixed
 * priority: expired first, then expiring within 30 days, then the item's status string. update
 * swaps the backing list and makes the list view redraw.
 */
package com.fentevik.internet_of_things.fragment.air.newpager;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.airdevice.AirListBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class AirMeterItemAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Backing list held by reference: update and the constructor store the caller's list itself,
     * so later changes to that list show up after the next redraw.
     */
    private List<AirListBean.AirList.AirListDetail> mList;
    public AirMeterItemAdapter(Context c, List<AirListBean.AirList.AirListDetail> list) {
        mContext = c;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    public List<AirListBean.AirList.AirListDetail> getLists() {
        // Returns a fresh empty list when none is set, so callers can iterate without a null
        // check; items added to that empty list are not kept by the adapter.
        return mList == null ? new ArrayList<AirListBean.AirList.AirListDetail>() : mList;
    }

    public void update(List<AirListBean.AirList.AirListDetail> list) {
        this.mList = list;
        // Makes the list view call getCount and getView again against the new list.
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so an id does not follow its item if the list is reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_deveice_list, null);
            // The holder's constructor stores itself as the view's tag, which is why the next line
            // reads the holder the same way for new and recycled views.
            vh = new ViewHolder(view);
        }
        vh = (ViewHolder) view.getTag();
        // Every text field is set on each call so that a recycled row never keeps the previous
        // item's values.
        vh.sn.setText(mList.get(i).sn);
        vh.name.setText(mList.get(i).name);
        // the runtime and load-time views show the user and the station
        vh.runTime.setText(mList.get(i).user);
        vh.loadTime.setText(mList.get(i).station);
        vh.brand.setText(mList.get(i).brand);
        vh.model.setText(mList.get(i).model);

        // is_expire takes precedence, so an expired device shows arrears whatever its remaining
        // days or status.
        if (mList.get(i).is_expire) {
            vh.status.setText(mContext.getResources().getString(R.string.arrears));
            vh.status.setTextColor(mContext.getResources().getColor(R.color.home_tab_red));
            vh.line.setBackgroundColor(mContext.getResources().getColor(R.color.home_tab_red));
            vh.icon.setImageResource(R.drawable.icon_item_air_arrears_new);
        } else if (!TextUtils.isEmpty(mList.get(i).expire_day) && Integer.valueOf(mList.get(i).expire_day) <= 30) {
            vh.status.setText(mContext.getResources().getString(R.string.expiring));
            vh.status.setTextColor(mContext.getResources().getColor(R.color.start_color));
            vh.line.setBackgroundColor(mContext.getResources().getColor(R.color.start_color));
            vh.icon.setImageResource(R.drawable.icon_item_air_expiring_new);
        } else {
            // The colour comes from the item and must be a format Color.parseColor accepts, e.g.
            // "#FF0000"; an unknown or missing status leaves the recycled row's previous text,
            // colour and icon in place.
            switch (mList.get(i).status == null ? "" : mList.get(i).status) {
                case "onLine":
                    vh.status.setText(mContext.getResources().getString(R.string.home_online));
                    vh.status.setTextColor(Color.parseColor(mList.get(i).color));
                    vh.line.setBackgroundColor(Color.parseColor(mList.get(i).color));
                    vh.icon.setImageResource(R.drawable.icon_item_air_online_new);
                    break;
                case "run":
                    vh.status.setText(mContext.getResources().getString(R.string.home_run));
                    vh.status.setTextColor(Color.parseColor(mList.get(i).color));
                    vh.line.setBackgroundColor(Color.parseColor(mList.get(i).color));
                    vh.icon.setImageResource(R.drawable.air_run_icon);
                    break;
                case "stop":
                    vh.status.setText(mContext.getResources().getString(R.string.home_pause));
                    vh.status.setTextColor(Color.parseColor(mList.get(i).color));
                    vh.line.setBackgroundColor(Color.parseColor(mList.get(i).color));
                    vh.icon.setImageResource(R.drawable.home_pause_icon);
                    break;
                case "offLine":
                    vh.status.setText(mContext.getResources().getString(R.string.home_offline));
                    vh.status.setTextColor(Color.parseColor(mList.get(i).color));
                    vh.line.setBackgroundColor(Color.parseColor(mList.get(i).color));
                    vh.icon.setImageResource(R.drawable.home_offline_icon);
                    break;
                case "alarm":
                    vh.status.setText(mContext.getResources().getString(R.string.home_warn));
                    vh.status.setTextColor(Color.parseColor(mList.get(i).color));
                    vh.line.setBackgroundColor(Color.parseColor(mList.get(i).color));
                    vh.icon.setImageResource(R.drawable.air_warn_icon_new);
                    break;
                case "service":
                    vh.status.setText(mContext.getResources().getString(R.string.home_maintain));
                    vh.status.setTextColor(Color.parseColor(mList.get(i).color));
                    vh.line.setBackgroundColor(Color.parseColor(mList.get(i).color));
                    vh.icon.setImageResource(R.drawable.air_service_icon_new);
                    break;
                case "lowRate":
                    vh.status.setText(mContext.getResources().getString(R.string.home_low_rate));
                    vh.status.setTextColor(Color.parseColor(mList.get(i).color));
                    vh.line.setBackgroundColor(Color.parseColor(mList.get(i).color));
                    // lowRate reuses the run icon and differs from run only in its text.
                    vh.icon.setImageResource(R.drawable.air_run_icon);
                    break;
                default:
                    break;
            }
        }
        // The tip row is hidden when the tip has no content, so a recycled row does not keep a
        // previous item's tip; the tip colour must also parse with Color.parseColor.
        if (TextUtils.isEmpty(mList.get(i).tip.content)) {
            vh.special_ll.setVisibility(View.GONE);
        } else {
            vh.special_ll.setVisibility(View.VISIBLE);
            vh.special2.setText(mList.get(i).tip.content);
            vh.special2.setTextColor(Color.parseColor(mList.get(i).tip.color));
        }
        return view;
    }

    /**
     * Each field is looked up by its id in the item layout when ViewUtils.inject runs in the
     * constructor; the fields stay null until then.
     */
    public class ViewHolder {
        @ViewInject(R.id.item_air_sn)
        private TextView sn;
        @ViewInject(R.id.item_air_name)
        private TextView name;
        @ViewInject(R.id.item_air_runtime)
        private TextView runTime;
        @ViewInject(R.id.item_air_loadtime)
        private TextView loadTime;
        @ViewInject(R.id.item_air_status)
        private TextView status;
        @ViewInject(R.id.item_air_icon)
        private ImageView icon;
        @ViewInject(R.id.item_air_brand)
        private TextView brand;
        @ViewInject(R.id.item_air_model)
        private TextView model;
        @ViewInject(R.id.item_air_special_ll)
        private LinearLayout special_ll;
        @ViewInject(R.id.item_air_special2)
        private TextView special2;
        @ViewInject(R.id.item_air_view)
        private View line;

        public ViewHolder(View view) {
            view.setTag(this);
            ViewUtils.inject(this, view);
        }
    }
}
