/*
 * Carries a status code, a message and a list of order summaries, each with an int order_id,
 * pay_money and pay_status plus pay and create time strings.
 */
package com.fentevik.internet_of_things.bean.mine;

import java.util.List;

public class AccountOrderBean {

    public int code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean {

        public int order_id;
        public int pay_money;
        public int pay_status;
        public String pay_time;
        public String create_time;
    }
}
