/*
 * Carries a status code, a message and one order detail: buyer fields, money amounts as ints with
 * discount as a double, payment status and times, and a list of per-combox_sn entries.
 */
package com.fentevik.internet_of_things.bean.mine;

import java.util.List;

public class AccountOrderDetailBean {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {

        /**
         * order_id is a String here but an int in AccountOrderBean.DataBean, so values from the
         * two types are not directly comparable.
         */
        public String order_id;
        public int user_id;
        public String user_name;
        public String customer_name;
        public String mobile;
        public int activity_id;
        public int pay_money;
        public String activity_title;
        public int original_money;
        public double discount;
        public int pay_status;
        public String pay_time;
        public String create_time;

        public List<ComboxListBean> combox_list;

        /**
         * Each entry holds four int interface fields, a renew_money amount and an
         * interface_expire_time string for one combox_sn.
         */
        public static class ComboxListBean {
            public String combox_sn;
            public int electricity_meter_interface;
            public int flowmeter_interface;
            public int compressor_interface;
            public int extend_interface;
            public int renew_money;
            public String interface_expire_time;
        }
    }
}
