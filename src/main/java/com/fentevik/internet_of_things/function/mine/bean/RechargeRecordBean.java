/*
 * One page of recharge records shown by ReChargeRecordAdapter. order_money is a double, while
 * give_money and sum_money are ints.
 */
package com.fentevik.internet_of_things.function.mine.bean;

import java.util.List;

public class RechargeRecordBean {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {
        public int count;
        public int pageNum;
        public List<ListBean> list;

        public static class ListBean {
            public double order_money;
            public String create_time;
            public int give_money;
            public String id;
            public String order_id;
            public int sum_money;
            public String order_status;
        }
    }
}
