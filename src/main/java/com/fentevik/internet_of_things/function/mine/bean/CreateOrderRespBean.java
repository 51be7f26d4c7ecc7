/*
 * Holds a created order with its id, user and customer data, and the discount, pay and original
 * amounts as doubles. It has one entry per box, with that box's renew amount and expiry.
 */
package com.fentevik.internet_of_things.function.mine.bean;

import java.util.List;

public class CreateOrderRespBean {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {
        public double discount;
        public int user_id;
        public String user_name;
        public String mobile;
        public String order_id;
        public double pay_money;
        public double original_money;
        public String customer_name;
        public List<ComboxListBean> combox_list;

        public static class ComboxListBean {
            public String combox_sn;
            public double renew_money;
            public String interface_expire_time;
            /**
             * The four interface fields are plain ints here, not nested beans.
             */
            public int compressor_interface;
            public int extend_interface;
            public int electricity_meter_interface;
            public int flowmeter_interface;
        }
    }
}
