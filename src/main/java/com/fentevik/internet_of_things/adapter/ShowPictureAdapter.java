package com.fentevik.internet_of_things.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fentevik.internet_of_things.R;
import com.fentevik.internet_of_things.bean.BusinessDetailBean;
import com.fentevik.internet_of_things.utils.imageloader.ImageLoader;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * Read-only grid of a business's pictures, each cell showing the thumbnail of one entry.
 */
public class ShowPictureAdapter extends BaseAdapter {
	private Context mContext;
	private List<BusinessDetailBean.BusinessDetail.BusinessDetailInfo.BusinessPic> mList;

	public ShowPictureAdapter(Context context, List<BusinessDetailBean.BusinessDetail.BusinessDetailInfo.BusinessPic> list) {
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
			convertView = View.inflate(mContext, R.layout.item_show_pic, null);
			holder = new ViewHolder(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.load(mContext, mList.get(position).thumbUrl, holder.icon);
		return convertView;
	}

	public class ViewHolder {
		@ViewInject(R.id.item_show_pic_iv)
		private ImageView icon;

		public ViewHolder(View view) {
			view.setTag(this);
			ViewUtils.inject(this, view);
		}
	}
}
