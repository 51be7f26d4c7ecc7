/*
 * Displays industry entries from a list of SampleBean2 objects as rows of a single-choice list,
 * with each row showing the entry's industry string. A row is inflated from the single-select item
 * layout only when none is offered for reuse. The ViewHolder rides along as the row's tag so its
 * text view is found once.
 */
package com.fentevik.internet_of_things.adapter.singleselect;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.SampleBean2;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class SingleSelectAdapterForIndustry extends BaseAdapter {
	private Context mContext;
	private List<SampleBean2> mList;

	public SingleSelectAdapterForIndustry(Context context, List<SampleBean2> list) {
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
		View view;
		if (convertView == null) {
			view = View.inflate(mContext, R.layout.item_single_select, null);
			// The holder constructor tags the new row, which lets the else branch below read the
			// holder back when this row is recycled.
			holder = new ViewHolder(view);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		holder.content.setText(mList.get(position).industry);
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
