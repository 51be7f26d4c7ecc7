/*
 * Lists chart parameter entries as selectable rows. Each row shows the parameter's field_desc as
 * its name, its show_unit beside it, and a filled or empty circle icon from its isSelected flag.
 * The caller keeps the list: update swaps in a new one and notifyDataSetChanged rebinds the
 * visible rows. Rows are reused through a ViewHolder kept in the row's tag.
 */
package com.fentevik.internet_of_things.adapter.station;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.station.AddChartParamBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class ChartCompareAdapter extends BaseAdapter {
	private Context mContext;
	private List<AddChartParamBean.DataBean.DeviceList.ChartParams> mList;

	public ChartCompareAdapter(Context context, List<AddChartParamBean.DataBean.DeviceList.ChartParams> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		// size() is called directly, so the list must not be null.
		return mList.size();
	}

	//更新全部的列表
	public void update(List<AddChartParamBean.DataBean.DeviceList.ChartParams> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	@Override
	public AddChartParamBean.DataBean.DeviceList.ChartParams getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids do not distinguish parameters.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		if (convertView == null) {
			view = View.inflate(mContext, R.layout.item_chart_param, null);
			holder = new ViewHolder(view);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		holder.name.setText(mList.get(position).field_desc);
		holder.value.setText(mList.get(position).show_unit);
		// The icon is set in both branches, so the circle follows the flag whenever rows are
		// rebound, including after recycling or a selection change.
		if(mList.get(position).isSelected){
			holder.iv_sele.setImageResource(R.mipmap.icon_select_select);
		}else {
			holder.iv_sele.setImageResource(R.mipmap.icon_default_cicle);
		}
		return view;
	}
	public class ViewHolder {
		@ViewInject(R.id.select_iv)
		private ImageView iv_sele;
		@ViewInject(R.id.param_name)
		private TextView name;
		@ViewInject(R.id.param_values)
		private TextView value;

		public ViewHolder(View view) {
			view.setTag(this);
			ViewUtils.inject(this, view);
		}
	}
}
