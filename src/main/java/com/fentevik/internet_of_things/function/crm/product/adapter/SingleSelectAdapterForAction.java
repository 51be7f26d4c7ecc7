package com.fentevik.internet_of_things.function.crm.product.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.AddFollowBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * Follow-up steps in a single-select list: each entry's step in item_single_select.
 */
public class SingleSelectAdapterForAction extends BaseAdapter {
	private Context mContext;
	private List<AddFollowBean.AddFollowStep.StepData> mList;

	public SingleSelectAdapterForAction(Context context, List<AddFollowBean.AddFollowStep.StepData> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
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
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_single_select, null);
			holder = new ViewHolder(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.content.setText(mList.get(position).step);
		return convertView;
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
