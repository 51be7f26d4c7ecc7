package com.fentevik.internet_of_things.adapter.airdevice;

import android.content.Context;

import com.fentevik.internet_of_things.adapter.singleselect.SingleSelectAdapterForAirModle;
import com.fentevik.internet_of_things.bean.airdevice.AirModleBean;

import java.util.List;

/**
 * The compressor models that a local search found; the rows are those of the model picker.
 */
public class AirModelSearchAdapter extends SingleSelectAdapterForAirModle {

    /**
     * Rows show model_name as in SingleSelectAdapterForAirModle; the found list goes through
     * unchanged.
     */
    public AirModelSearchAdapter(Context context, List<AirModleBean.AirModle> list) {
        super(context, list);
    }
}
