package com.fentevik.internet_of_things.function.device.electricitymeter.adapter;

import android.content.Context;

import com.fentevik.internet_of_things.adapter.singleselect.BaseSingleSelectAdapter;
import com.fentevik.internet_of_things.function.device.electricitymeter.bean.resp.ElectricityBrandRespBean;

import java.util.List;

/**
 * The meter brands that a search on the brand picker found, each by its brand_name.
 */
public class ElectricityBrandSearchAdapter extends BaseSingleSelectAdapter<ElectricityBrandRespBean.DataBean> {

    public ElectricityBrandSearchAdapter(Context context, List<ElectricityBrandRespBean.DataBean> list) {
        super(context, list);
    }

    /**
     * Each row shows only brand_name, so two brands with the same name look the same in the search
     * results.
     */
    @Override
    protected String getText(ElectricityBrandRespBean.DataBean bean) {
        return bean.brand_name;
    }
}
