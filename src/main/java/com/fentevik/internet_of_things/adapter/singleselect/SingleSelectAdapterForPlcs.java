package com.fentevik.internet_of_things.adapter.singleselect;

import android.content.Context;

import com.fentevik.internet_of_things.bean.AddAirDeviceBean;

import java.util.List;

/**
 * List adapter for a single-select list of controllers (PLC modules) that shows each plc_name in
 * item_single_select.
 */
public class SingleSelectAdapterForPlcs extends BaseSingleSelectAdapter<AddAirDeviceBean.AddFlowDevice.Plcs> {

    public SingleSelectAdapterForPlcs(Context context, List<AddAirDeviceBean.AddFlowDevice.Plcs> list) {
        super(context, list);
    }

    @Override
    protected String getText(AddAirDeviceBean.AddFlowDevice.Plcs bean) {
        // Only plc_name shows, so two controllers with the same name look alike in the list.
        return bean.plc_name;
    }
}
