/*
 * Shows electricity meter entries as selectable rows with serial, name, user, brand, model, online
 * state and a selection mark. update swaps in a new list and redraws; getLists hands back the
 * current list so callers can read or flip each entry's isSelected flag, after which a refresh is
 * needed for the mark to change. getView only reads status and isSelected and never writes them.
 */
package com.fentevik.internet_of_things.adapter.station;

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

public class ElectricitySelectAdapter extends BaseAdapter {
	
	private Context mContext;
	/**
	 * getLists and getItem tolerate null here, but getCount reads its size directly.
	 */
	private List<ElectricityRespBean.DataBean.ListBean> mList;
	
	public ElectricitySelectAdapter(Context mContext, List<ElectricityRespBean.DataBean.ListBean> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	public List<ElectricityRespBean.DataBean.ListBean> getLists() {
		// On a null list this returns a fresh empty list the adapter does not keep, so items added
		// to it never reach the adapter.
		return mList==null?new ArrayList<ElectricityRespBean.DataBean.ListBean>(): mList;
	}
	
	public void update(List<ElectricityRespBean.DataBean.ListBean> mList) {
		this.mList = mList;
		// The new list is kept by reference, not copied, and the visible rows are redrawn from it.
		this.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return mList==null?null:mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so they shift when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		
		// A new view is inflated and its holder tags itself; recycled views keep their tag, so the
		// getTag read serves both.
		if(view == null) {
			view = View.inflate(mContext, R.layout.item_electricity_select_list, null);
			holder = new ViewHolder(view);
		}
		holder = (ViewHolder) view.getTag();
		holder.sn.setText(mList.get(position).combox_sn);
		holder.name.setText(mList.get(position).p_name);
		holder.runTime.setText(mList.get(position).user_name);
		holder.item_tv_electricity_brand.setText(mList.get(position).brand_name);
		holder.item_tv_electricity_model.setText(mList.get(position).model_name);
		
		// status "1" = online, "0" = offline
		switch (mList.get(position).status == null ? "" : mList.get(position).status) {
			// A null status is mapped to "" before the switch, which avoids a NullPointerException
			// from switching on a null String; "" and any value other than "1" or "0" match
			// neither case and leave status text, colors and icon as they were.
			case "1":
				holder.status.setText(mContext.getResources().getString(R.string.home_online));
				holder.status.setTextColor(mContext.getResources().getColor(R.color.login_button_color));
				holder.line.setBackgroundColor(mContext.getResources().getColor(R.color.login_button_color));
				holder.icon.setImageResource(R.drawable.icon_item_air_online_new);
				break;
			case "0":
				holder.status.setText(mContext.getResources().getString(R.string.home_offline));
				holder.status.setTextColor(mContext.getResources().getColor(R.color.nine_black));
				holder.line.setBackgroundColor(mContext.getResources().getColor(R.color.nine_black));
				holder.icon.setImageResource(R.drawable.home_offline_icon);
				break;
		}
		// Both branches set the mark, so a recycled view never keeps the previous row's selection.
		if (mList.get(position).isSelected) {
			holder.select_iv.setImageResource(R.mipmap.icon_select_select);
		} else {
			holder.select_iv.setImageResource(R.mipmap.icon_default_cicle);
		}
		return view;
	}
	
	public class ViewHolder {
		@ViewInject(R.id.item_air_sn)
		private TextView sn;
		@ViewInject(R.id.item_air_name)
		private TextView name;
		@ViewInject(R.id.item_air_status)
		private TextView status;
		@ViewInject(R.id.item_air_runtime)
		private TextView runTime;
		@ViewInject(R.id.item_air_view)
		private View line;
		@ViewInject(R.id.item_air_icon)
		private ImageView icon;
		@ViewInject(R.id.item_air_special_ll)
		private LinearLayout special_ll;
		@ViewInject(R.id.item_air_special2)
		private TextView special2;
		@ViewInject(R.id.item_tv_electricity_brand)
		private TextView item_tv_electricity_brand;
		@ViewInject(R.id.item_tv_electricity_model)
		private TextView item_tv_electricity_model;
		@ViewInject(R.id.air_select_iv)
		private ImageView select_iv;
		
		/**
		 * The tag is set before ViewUtils.inject binds each annotated field to the child with that
		 * id.
		 */
		public ViewHolder(View view) {
			view.setTag(this);
			ViewUtils.inject(this, view);
		}
	}
}
