/*
 * Lists business status entries as rows of a single-choice list, each row showing the entry's val
 * field in the single-select item layout. getView inflates a row only when no recycled view is
 * given. A ViewHolder is stored as the row's tag, so a recycled row keeps its looked-up text view.
 */
package com.fentevik.internet_of_things.adapter.singleselect;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.BusinessBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class SingleSelectAdapterForBusinessStatus extends BaseAdapter {
	private Context mContext;
	private List<BusinessBean.Business.BusinessTypeSmallBean> mList;

	public SingleSelectAdapterForBusinessStatus(Context context, List<BusinessBean.Business.BusinessTypeSmallBean> list) {
		this.mContext = context;
		this.mList = list;

	}

	@Override
	public int getCount() {
		// With a null list the count is 0 and no row is requested.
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
		View view;
		if (convertView == null) {
			view = View.inflate(mContext, R.layout.item_single_select, null);
			holder = new ViewHolder(view);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		// The row text comes from the entry's val field. It is set on each bind, so a recycled row
		// shows the current entry.
		holder.content.setText(mList.get(position).val);
		return view;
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
