package com.fentevik.internet_of_things.adapter.singleselect;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.AboutUsBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * List adapter for the phone picker of the about screen: each row shows a number's title and the
 * number, in item_single_select.
 */
public class SingleSelectAdapterForPhone extends BaseAdapter {
	private Context mContext;
	private List<AboutUsBean.AboutUs.Phone> mList;

	public SingleSelectAdapterForPhone(Context context, List<AboutUsBean.AboutUs.Phone> list) {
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
		return position;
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
		holder.content.setText(mList.get(position).title + ": " + mList.get(position).tel);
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
