package com.fentevik.internet_of_things.function.crm.order.adapter;

import android.content.Context;

import com.fentevik.internet_of_things.adapter.singleselect.BaseSingleSelectAdapter;
import com.fentevik.internet_of_things.function.crm.order.bean.OrderServiceTypeRespBean;

import java.util.List;

/**
 * Single-select list of service types for a new service order; each row shows the type's name.
 */
public class OrderServiceTypeAdapter extends BaseSingleSelectAdapter<OrderServiceTypeRespBean.DataBean> {

    public OrderServiceTypeAdapter(Context context, List<OrderServiceTypeRespBean.DataBean> list) {
        super(context, list);
    }

    @Override
    protected String getText(OrderServiceTypeRespBean.DataBean bean) {
        return bean.name;
    }
}
