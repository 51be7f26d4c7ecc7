/*
 * Base for the single-select pickers. A subclass supplies only getText, and this class counts the
 * rows, recycles them through a tagged ViewHolder and puts each bean's text into the row's text
 * view.
 */
package com.fentevik.internet_of_things.adapter.singleselect;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentevik.internet_of_things.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * A single-select list of beans in item_single_select: each row shows the text that getText gives
 * for its bean.
 */
public abstract class BaseSingleSelectAdapter<T> extends BaseAdapter {
	private Context mContext;
	private List<T> mList;

	public BaseSingleSelectAdapter(Context context, List<T> list) {
		this.mContext = context;
		this.mList = list;
	}

	/**
	 * Called once per bound row with that row's bean. The returned string is set on the row
	 * unchanged.
	 */
	protected abstract String getText(T bean);

	@Override
	public int getCount() {
		// A null list shows an empty picker.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so the id passed to an item-click listener is the same as the
		// position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when none is offered for reuse. Otherwise the holder comes back
		// from the view's tag.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_single_select, null);
			holder = new ViewHolder(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.content.setText(getText(mList.get(position)));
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
