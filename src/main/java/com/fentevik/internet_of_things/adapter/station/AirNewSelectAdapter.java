/*
 * Shows air device entries as selectable rows. Each row gets the device's sn, name, user, brand
 * and model, an online or offline look chosen from its status, and a check icon from its
 * isSelected flag. The caller owns the list: update swaps in a new list reference, and
 * notifyDataSetChanged makes the list view count and rebind again. Rows are recycled through a
 * ViewHolder kept in each row's tag.
 */
package com.fentevik.internet_of_things.adapter.station;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.airdevice.AirListBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class AirNewSelectAdapter extends BaseAdapter {
	private Context mContext;
	private List<AirListBean.AirList.AirListDetail> mList;

	public AirNewSelectAdapter(Context context, List<AirListBean.AirList.AirListDetail> list) {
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
			view = View.inflate(mContext, R.layout.item_air_new_select_list, null);
			holder = new ViewHolder(view);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		holder.sn.setText(mList.get(position).sn);
		holder.name.setText(mList.get(position).name);
		holder.runTime.setText(mList.get(position).user);
		holder.brand.setText(mList.get(position).brand);//品牌
		holder.model.setText(mList.get(position).model);//型号

		//机器在线离线状态 status: 1:在线 0:离线
		switch (mList.get(position).status == null ? "" : mList.get(position).status) {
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
		// The check icon is set in both branches, so a recycled row never keeps another device's
		// selection mark.
		if(mList.get(position).isSelected){
			holder.select_iv.setImageResource(R.mipmap.icon_select_select);
		}else {
			holder.select_iv.setImageResource(R.mipmap.icon_default_cicle);
		}

		return view;
	}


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
