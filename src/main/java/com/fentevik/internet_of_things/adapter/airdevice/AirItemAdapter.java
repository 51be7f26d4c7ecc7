/*
 * Builds device list rows from air-device entries. Serial number, name, user, station, brand and
 * model go in as plain text. The status code then picks a label, a colour bar and an icon, and an
 * optional tip line follows. update swaps the backing list and triggers a rebind, and getItem
 * returns the typed entry, so a caller can read a clicked device without a cast. Each row view
 * carries its ViewHolder as a tag, set once by the holder's constructor and read back on every
 * bind.
 */
package com.fentevik.internet_of_things.adapter.airdevice;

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

import java.util.List;

public class AirItemAdapter extends BaseAdapter {

    private Context mContext;
    private List<AirListBean.AirList.AirListDetail> mList;

    public AirItemAdapter(Context context, List<AirListBean.AirList.AirListDetail> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    public void update(List<AirListBean.AirList.AirListDetail> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public AirListBean.AirList.AirListDetail getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_deveice_list, null);
            holder = new ViewHolder(view);
        }
        holder = (ViewHolder) view.getTag();
        holder.sn.setText(mList.get(i).sn);
        holder.name.setText(mList.get(i).name);
        holder.runTime.setText(mList.get(i).user);
        holder.loadTime.setText(mList.get(i).station);
        holder.brand.setText(mList.get(i).brand);
        holder.model.setText(mList.get(i).model);
        // A status outside these cases, or none, leaves the text, colour and icon from the
        // recycled row.
        switch (mList.get(i).status == null ? "" : mList.get(i).status) {
            case "offLine":
                holder.status.setText(mContext.getResources().getString(R.string.home_offline));
                // Every case takes its colour from the entry's color field, which must be a string
                // Color.parseColor accepts, such as "#4CAF50". The same value tints both the
                // status text and the line view.
                holder.status.setTextColor(Color.parseColor(mList.get(i).color));
                holder.line.setBackgroundColor(Color.parseColor(mList.get(i).color));
                holder.icon.setImageResource(R.drawable.home_offline_icon);
                break;
            case "run":
                holder.status.setText(mContext.getResources().getString(R.string.home_run));
                holder.status.setTextColor(Color.parseColor(mList.get(i).color));
                holder.line.setBackgroundColor(Color.parseColor(mList.get(i).color));
                holder.icon.setImageResource(R.drawable.air_run_icon);
                break;
            case "stop":
                holder.status.setText(mContext.getResources().getString(R.string.home_pause));
                holder.status.setTextColor(Color.parseColor(mList.get(i).color));
                holder.line.setBackgroundColor(Color.parseColor(mList.get(i).color));
                holder.icon.setImageResource(R.drawable.home_pause_icon);
                break;
            case "onLine":
                holder.status.setText(mContext.getResources().getString(R.string.home_online));
                holder.status.setTextColor(Color.parseColor(mList.get(i).color));
                holder.line.setBackgroundColor(Color.parseColor(mList.get(i).color));
                holder.icon.setImageResource(R.drawable.icon_item_air_online_new);
                break;
            case "alarm":
                holder.status.setText(mContext.getResources().getString(R.string.home_warn));
                holder.status.setTextColor(Color.parseColor(mList.get(i).color));
                holder.line.setBackgroundColor(Color.parseColor(mList.get(i).color));
                holder.icon.setImageResource(R.drawable.air_warn_icon_new);
                break;
            case "service":
                holder.status.setText(mContext.getResources().getString(R.string.home_maintain));
                holder.status.setTextColor(Color.parseColor(mList.get(i).color));
                holder.line.setBackgroundColor(Color.parseColor(mList.get(i).color));
                holder.icon.setImageResource(R.drawable.air_service_icon_new);
                break;
            // lowRate reuses the run icon and differs from run only in its label string.
            case "lowRate":
                holder.status.setText(mContext.getResources().getString(R.string.home_low_rate));
                holder.status.setTextColor(Color.parseColor(mList.get(i).color));
                holder.line.setBackgroundColor(Color.parseColor(mList.get(i).color));
                holder.icon.setImageResource(R.drawable.air_run_icon);
                break;
        }
        // A null or empty tip content hides the whole tip block with GONE, so it takes no space.
        // Every entry needs a tip object, since its content is read directly. The else branch sets
        // VISIBLE again because a recycled view may still be GONE from an earlier entry without a
        // tip. Its colour comes from tip.color, which must parse like the status colour.
        if (TextUtils.isEmpty(mList.get(i).tip.content)) {
            holder.special_ll.setVisibility(View.GONE);
        } else {
            holder.special_ll.setVisibility(View.VISIBLE);
            holder.special2.setText(mList.get(i).tip.content);
            holder.special2.setTextColor(Color.parseColor(mList.get(i).tip.color));
        }
        return view;
    }

    public class ViewHolder {
        @ViewInject(R.id.item_air_sn)//设备编号
        private TextView sn;
        @ViewInject(R.id.item_air_name)//设备名称
        private TextView name;
        @ViewInject(R.id.item_air_runtime)//用户
        private TextView runTime;
        @ViewInject(R.id.item_air_loadtime)//站房
        private TextView loadTime;
        @ViewInject(R.id.item_air_brand)//品牌
        private TextView brand;
        @ViewInject(R.id.item_air_model)//型号
        private TextView model;
        @ViewInject(R.id.item_air_icon)//状态图标
        private ImageView icon;
        @ViewInject(R.id.item_air_status)//设备状态
        private TextView status;
        @ViewInject(R.id.item_air_view)//状态色
        private View line;
        @ViewInject(R.id.item_air_special_ll)
        private LinearLayout special_ll;
        @ViewInject(R.id.item_air_special2)//特例提示
        private TextView special2;

        /**
         * The view is tagged before injection, so the tag read in getView finds this holder on
         * both new and recycled rows.
         */
        public ViewHolder(View view) {
            view.setTag(this);
            ViewUtils.inject(this, view);
        }
    }
}
