package com.fentevik.internet_of_things.function.crm.order.bean;

import java.util.List;

/**
 * Answer of order/serviceType: the service types a new service order can take.
 */
public class OrderServiceTypeRespBean {
    public int code;
    public String msg;
    public List<DataBean> data;

    /**
     * One service type: the id and the name that the picker row shows.
     */
    public static class DataBean {
        public String id;
        public String name;
    }
}
