/*
 * Maps each follow-up step to its label for BaseSingleSelectAdapter; the list given here goes to
 * the base constructor as it is.
 */
package com.fentevik.internet_of_things.function.crm.product.adapter;

import android.content.Context;

import com.fentevik.internet_of_things.adapter.singleselect.BaseSingleSelectAdapter;
import com.fentevik.internet_of_things.bean.AddFollowBean;

import java.util.List;

/**
 * Follow-up steps in a single-select list: each entry's step in item_single_select.
 */
public class SingleSelectAdapterForAction extends BaseSingleSelectAdapter<AddFollowBean.AddFollowStep.StepData> {

	public SingleSelectAdapterForAction(Context context, List<AddFollowBean.AddFollowStep.StepData> list) {
		super(context, list);
	}

	@Override
	protected String getText(AddFollowBean.AddFollowStep.StepData bean) {
		// The row text is the step field as it stands, with no formatting or null handling here.
		return bean.step;
	}
}
