package com.fentevik.internet_of_things.adapter.singleselect;

import android.content.Context;

import com.fentevik.internet_of_things.bean.UserDeviceStatusBean;

import java.util.List;

/**
 * Status choices of one device type in a single-select list: each entry's name in item_single_select.
 */
public class CustomerDeviceStatusAdapter extends BaseSingleSelectAdapter<UserDeviceStatusBean.DataBean.ListBean> {

	public CustomerDeviceStatusAdapter(Context context, List<UserDeviceStatusBean.DataBean.ListBean> list) {
		super(context, list);
	}

	@Override
	protected String getText(UserDeviceStatusBean.DataBean.ListBean bean) {
		// Only the name shows, so two statuses with the same name look alike.
		return bean.name;
	}
}
