package com.fentevik.internet_of_things.adapter.singleselect;

import android.content.Context;

import com.fentevik.internet_of_things.bean.airdevice.AirModleBean;

import java.util.List;

/**
 * List adapter for a single-select list of air models that shows each model_name in
 * item_single_select.
 */
public class SingleSelectAdapterForAirModle extends BaseSingleSelectAdapter<AirModleBean.AirModle> {

    public SingleSelectAdapterForAirModle(Context context, List<AirModleBean.AirModle> list) {
        super(context, list);
    }

    @Override
    protected String getText(AirModleBean.AirModle bean) {
        // The id is not shown, so a custom model (model_id 0) reads like any other.
        return bean.model_name;
    }
}
