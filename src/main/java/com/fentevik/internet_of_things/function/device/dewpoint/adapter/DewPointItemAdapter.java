/*
 * Binds a list of device detail records to list rows, inflating one row layout per record. The
 * list is held by reference: update swaps it in and asks the view to redraw. getView then copies
 * each record's serial, name, user, brand, model and status into the row. Rows are recycled
 * through a ViewHolder that stores itself as the view's tag, so a reused row skips inflation and
 * view lookup.
 */
package com.fentevik.internet_of_things.function.device.dewpoint.adapter;

import android.content.Context;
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

public class DewPointItemAdapter extends BaseAdapter {
    /**
     * Replaced whole by update; getCount and getView need it non-null, while getLists and getItem
     * accept null.
     */
    private List<AirListBean.AirList.AirListDetail> mList;
    private Context mContext;

    public DewPointItemAdapter(Context mContext, List<AirListBean.AirList.AirListDetail> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    public List<AirListBean.AirList.AirListDetail> getLists() {
        // A null list gives a new empty list on each call, and that list is not stored, so adding
        // to it leaves the adapter unchanged.
        return mList == null ? new ArrayList<AirListBean.AirList.AirListDetail>() : mList;
    }

    public void update(List<AirListBean.AirList.AirListDetail> lists) {
        // The caller's list is kept rather than copied, so later edits to it show only after
        // another notifyDataSetChanged.
        this.mList = lists;
        notifyDataSetChanged();
    }


    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a record's id shifts when records before it are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        if (convertView ==null) {
            convertView = View.inflate(mContext, R.layout.item_dryer_list,null);
            // The ViewHolder constructor tags the new view with itself, so the getTag below works
            // for fresh and recycled rows alike.
            holder = new ViewHolder(convertView);
        }
        holder = (ViewHolder) convertView.getTag();
        holder.sn.setText(mList.get(position).sn);
        holder.name.setText(mList.get(position).name);
        // The row's runtime view shows the record's user value.
        holder.runTime.setText(mList.get(position).user);
        holder.item_tv_electricity_brand.setText(mList.get(position).brand);
        holder.item_tv_electricity_model.setText(mList.get(position).model);

        // Only "run" and "stop" set the status views; any other value, or none, leaves what a
        // recycled row showed before.
        switch (mList.get(position).status == null ? "" : mList.get(position).status){
            case "run":
                holder.status.setText(mContext.getResources().getString(R.string.home_online));
                holder.status.setTextColor(mContext.getResources().getColor(R.color.login_button_color));
                holder.line.setBackgroundColor(mContext.getResources().getColor(R.color.login_button_color));
                holder.icon.setImageResource(R.drawable.icon_item_air_online_new);
                break;
            case "stop":
                holder.status.setText(mContext.getResources().getString(R.string.home_offline));
                holder.status.setTextColor(mContext.getResources().getColor(R.color.nine_black));
                holder.line.setBackgroundColor(mContext.getResources().getColor(R.color.nine_black));
                holder.icon.setImageResource(R.drawable.home_offline_icon);
                break;
        }
        return convertView;
    }
    /**
     * Caches a row's child views, each found by its resource id when ViewUtils fills the annotated
     * fields.
     */
    public class ViewHolder {
        @ViewInject(R.id.item_air_name)
        private TextView name;
        @ViewInject(R.id.item_air_sn)
        private TextView sn;
        @ViewInject(R.id.item_air_special_ll)
        private LinearLayout special_ll;
        @ViewInject(R.id.item_air_status)
        private TextView status;
        @ViewInject(R.id.item_air_runtime)
        private TextView runTime;
        @ViewInject(R.id.item_air_special2)
        private TextView special2;
        @ViewInject(R.id.item_air_icon)
        private ImageView icon;
        @ViewInject(R.id.item_air_view)
        private View line;
        @ViewInject(R.id.item_tv_electricity_brand)
        private TextView item_tv_electricity_brand;
        @ViewInject(R.id.item_tv_electricity_model)
        private TextView item_tv_electricity_model;

        public ViewHolder(View view) {
           // getView depends on this tag to read the holder back from a recycled view.
           view.setTag(this);
            ViewUtils.inject(this, view); //注入view和事件
        }
    }

}
