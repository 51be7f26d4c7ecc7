package com.fentevik.internet_of_things.adapter.singleselect;

import android.content.Context;

import com.fentevik.internet_of_things.bean.AddAirDeviceBean;

import java.util.List;

/**
 * List adapter for a single-select list of electric-control nodes (port numbers) that shows each name in
 * item_single_select.
 */
public class SingleSelectAdapterForNode extends BaseSingleSelectAdapter<AddAirDeviceBean.AddFlowDevice.Node> {

    public SingleSelectAdapterForNode(Context context, List<AddAirDeviceBean.AddFlowDevice.Node> list) {
        super(context, list);
    }

    @Override
    protected String getText(AddAirDeviceBean.AddFlowDevice.Node bean) {
        // The row shows the name only; nothing else of the node reaches the list.
        return bean.name;
    }
}
