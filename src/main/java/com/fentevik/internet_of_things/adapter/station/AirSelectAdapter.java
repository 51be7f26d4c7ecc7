/*
 * Renders air device entries as selectable rows showing the device's sn, name, user, station,
 * brand and model. Each row also gets a status look picked from seven status strings, an optional
 * highlighted tip line and a check icon for isSelected. Colours come from the entries themselves
 * as strings passed to Color.parseColor, so the data decides the colour while the adapter picks
 * the text and icon. update replaces the list reference and notifyDataSetChanged triggers a
 * rebind. Rows are recycled through a ViewHolder stored as the row's tag.
 */
package com.fentevik.internet_of_things.adapter.station;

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

public class AirSelectAdapter extends BaseAdapter {
	private Context mContext;
	private List<AirListBean.AirList.AirListDetail> mList;

	public AirSelectAdapter(Context context, List<AirListBean.AirList.AirListDetail> list) {
		this.mContext = context;
		this.mList = list;

	}

	@Override
	public int getCount() {
		// The list must not be null, since size() is called on it directly.
		return mList.size();
	}
	//更新全部的列表
	public void update(List<AirListBean.AirList.AirListDetail> list){
		this.mList = list;
		notifyDataSetChanged();
	}
	@Override
	public AirListBean.AirList.AirListDetail getItem(int position) {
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
			view = View.inflate(mContext, R.layout.item_air_select_list, null);
			holder = new ViewHolder(view);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		holder.sn.setText(mList.get(position).sn);
		holder.name.setText(mList.get(position).name);
		// runTime shows the entry's user field and loadTime its station field, whatever the view
		// ids suggest.
		holder.runTime.setText(mList.get(position).user);
		holder.loadTime.setText(mList.get(position).station);
		holder.brand.setText(mList.get(position).brand);//品牌
		holder.model.setText(mList.get(position).model);//型号
		// Visibility is set on every bind, so a recycled row always shows the selection mark.
		holder.select_iv.setVisibility(View.VISIBLE);
		// Each known status sets its own text and icon, and all of them take their colour from the
		// item's color string, which must be a value Color.parseColor accepts, such as "#RRGGBB",
		// or it throws. An unknown or missing status leaves the recycled row's values in place.
		switch (mList.get(position).status == null ? "" : mList.get(position).status) {
			case "onLine":
				holder.status.setText(mContext.getResources().getString(R.string.home_online));
				holder.status.setTextColor(Color.parseColor(mList.get(position).color));
				holder.line.setBackgroundColor(Color.parseColor(mList.get(position).color));
				holder.icon.setImageResource(R.drawable.icon_item_air_online_new);
				break;
			case "run":
				holder.status.setText(mContext.getResources().getString(R.string.home_run));
				holder.status.setTextColor(Color.parseColor(mList.get(position).color));
				holder.line.setBackgroundColor(Color.parseColor(mList.get(position).color));
				holder.icon.setImageResource(R.drawable.air_run_icon);
				break;
			case "stop":
				holder.status.setText(mContext.getResources().getString(R.string.home_pause));
				holder.status.setTextColor(Color.parseColor(mList.get(position).color));
				holder.line.setBackgroundColor(Color.parseColor(mList.get(position).color));
				holder.icon.setImageResource(R.drawable.home_pause_icon);
				break;
			case "alarm":
				holder.status.setText(mContext.getResources().getString(R.string.home_warn));
				holder.status.setTextColor(Color.parseColor(mList.get(position).color));
				holder.line.setBackgroundColor(Color.parseColor(mList.get(position).color));
				holder.icon.setImageResource(R.drawable.air_warn_icon_new);
				break;
			case "service":
				holder.status.setText(mContext.getResources().getString(R.string.home_maintain));
				holder.status.setTextColor(Color.parseColor(mList.get(position).color));
				holder.line.setBackgroundColor(Color.parseColor(mList.get(position).color));
				holder.icon.setImageResource(R.drawable.air_service_icon_new);
				break;

			// Example: status "offLine" with color "#808080" gives the offline text, grey status
			// text and divider, and the offline icon.
			case "offLine":
				holder.status.setText(mContext.getResources().getString(R.string.home_offline));
				holder.status.setTextColor(Color.parseColor(mList.get(position).color));
				holder.line.setBackgroundColor(Color.parseColor(mList.get(position).color));
				holder.icon.setImageResource(R.drawable.home_offline_icon);
				break;
			// lowRate shares the run icon but shows the low-rate text. Matching is exact and
			// case-sensitive, so "online" or "OnLine" match no case.
			case "lowRate":
				holder.status.setText(mContext.getResources().getString(R.string.home_low_rate));
				holder.status.setTextColor(Color.parseColor(mList.get(position).color));
				holder.line.setBackgroundColor(Color.parseColor(mList.get(position).color));
				holder.icon.setImageResource(R.drawable.air_run_icon);
				break;
		}
		// tip must be non-null because its content is read directly. TextUtils.isEmpty treats both
		// null and "" content as empty and hides the tip row.
		if(TextUtils.isEmpty( mList.get(position).tip.content)){
			holder.special_ll.setVisibility(View.GONE);
		}else {
			// The row is shown again here because a recycled row may have been hidden by an
			// earlier entry with no tip. tip.color is parsed only in this branch, so an entry
			// without tip content needs no valid tip colour.
			holder.special_ll.setVisibility(View.VISIBLE);
			holder.special2.setText(mList.get(position).tip.content);
			holder.special2.setTextColor(Color.parseColor(mList.get(position).tip.color));

		}
		// Both branches set the icon, so no earlier entry's selection survives recycling.
		if(mList.get(position).isSelected){
			holder.select_iv.setImageResource(R.mipmap.icon_select_select);
		}else {
			holder.select_iv.setImageResource(R.mipmap.icon_default_cicle);
		}

		return view;
	}


	/**
	 * Holds the row's views, found once by id through xUtils injection, and is read back from the
	 * row's tag by getView.
	 */
	public class ViewHolder {

		@ViewInject(R.id.item_air_sn)
		private TextView sn;
		@ViewInject(R.id.item_air_brand)
		private TextView brand;
		@ViewInject(R.id.item_air_model)
		private TextView model;
		@ViewInject(R.id.item_air_status)
		private TextView status;
		@ViewInject(R.id.item_air_name)
		private TextView name;
		@ViewInject(R.id.item_air_runtime)
		private TextView runTime;
		@ViewInject(R.id.item_air_loadtime)
		private TextView loadTime;
		@ViewInject(R.id.item_air_icon)
		private ImageView icon;
		@ViewInject(R.id.item_air_special_ll)
		private LinearLayout special_ll;
		@ViewInject(R.id.item_air_special2)
		private TextView special2;
		@ViewInject(R.id.item_air_view)
		private View line;
		@ViewInject(R.id.air_select_iv)
		private ImageView select_iv;

		public ViewHolder(View view) {
			view.setTag(this);
			ViewUtils.inject(this, view);
		}
	}
}
