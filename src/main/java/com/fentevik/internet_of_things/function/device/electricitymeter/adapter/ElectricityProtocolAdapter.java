package com.fentevik.internet_of_things.function.device.electricitymeter.adapter;

import android.content.Context;

import com.fentevik.internet_of_things.adapter.singleselect.BaseSingleSelectAdapter;
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.resp.ElectricityProtocolRespBean;

import java.util.List;

/**
 * The protocols of a meter model in the bottom single-select dialog, each by its protol_name.
 */
public class ElectricityProtocolAdapter extends BaseSingleSelectAdapter<ElectricityProtocolRespBean.DataBean> {

    public ElectricityProtocolAdapter(Context context, List<ElectricityProtocolRespBean.DataBean> list) {
        super(context, list);
    }

    /**
     * Each row shows protol_name alone, so two protocols that share a name look the same in the
     * dialog.
     */
    @Override
    protected String getText(ElectricityProtocolRespBean.DataBean bean) {
        return bean.protol_name;
    }
}
