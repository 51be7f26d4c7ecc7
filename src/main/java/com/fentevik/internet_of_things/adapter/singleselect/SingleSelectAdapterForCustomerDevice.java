package com.fentevik.internet_of_things.adapter.singleselect;

import android.content.Context;

import com.fentevik.internet_of_things.bean.UserDeviceStatusBean;

import java.util.List;

/**
 * Device types of a customer in a single-select list: each entry's name in item_single_select.
 */
public class SingleSelectAdapterForCustomerDevice extends BaseSingleSelectAdapter<UserDeviceStatusBean.DataBean> {

	public SingleSelectAdapterForCustomerDevice(Context context, List<UserDeviceStatusBean.DataBean> list) {
		super(context, list);
	}

	@Override
	protected String getText(UserDeviceStatusBean.DataBean bean) {
		// Only the type's name shows; its statuses are listed by CustomerDeviceStatusAdapter.
		return bean.name;
	}
}
