package com.fentevik.internet_of_things.adapter.airdevice;

import android.content.Context;

import com.fentevik.internet_of_things.adapter.singleselect.SingleSelectAdapterForBrands;
import com.fentevik.internet_of_things.bean.AddAirDeviceBean;

import java.util.List;

/**
 * The compressor brands that a local search found; the rows are those of the brand picker.
 */
public class AirBrandSearchAdapter extends SingleSelectAdapterForBrands {

    /**
     * Rows and their text are those of SingleSelectAdapterForBrands; the found list goes through
     * unchanged.
     */
    public AirBrandSearchAdapter(Context context, List<AddAirDeviceBean.AddFlowDevice.Brands> list) {
        super(context, list);
    }
}
