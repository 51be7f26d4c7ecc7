package com.fentevik.internet_of_things.adapter.singleselect;

import android.content.Context;

import com.fentevik.internet_of_things.bean.AboutUsBean;

import java.util.List;

/**
 * List adapter for the phone picker of the about screen: each row shows a number's title and the
 * number, in item_single_select.
 */
public class SingleSelectAdapterForPhone extends BaseSingleSelectAdapter<AboutUsBean.AboutUs.Phone> {

	public SingleSelectAdapterForPhone(Context context, List<AboutUsBean.AboutUs.Phone> list) {
		super(context, list);
	}

	@Override
	protected String getText(AboutUsBean.AboutUs.Phone bean) {
		// Title "Service" and tel "400" give "Service: 400"; a null field prints as "null".
		return bean.title + ": " + bean.tel;
	}
}
