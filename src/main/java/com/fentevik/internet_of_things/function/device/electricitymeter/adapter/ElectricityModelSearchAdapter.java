package com.fentevik.internet_of_things.function.device.electricitymeter.adapter;

import android.content.Context;

import com.fentevik.internet_of_things.adapter.singleselect.BaseSingleSelectAdapter;
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.resp.ElectricityModelRespBean;

import java.util.List;

/**
 * The meter models that a search on the model picker found, each by its model_name.
 */
public class ElectricityModelSearchAdapter extends BaseSingleSelectAdapter<ElectricityModelRespBean.DataBean> {

    public ElectricityModelSearchAdapter(Context context, List<ElectricityModelRespBean.DataBean> list) {
        super(context, list);
    }

    /**
     * Each row shows only model_name, so two models with the same name look the same in the search
     * results.
     */
    @Override
    protected String getText(ElectricityModelRespBean.DataBean bean) {
        return bean.model_name;
    }
}
