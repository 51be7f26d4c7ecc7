/*
 * Holds recharge offer data: an int amount, activity id, title, text, a hasMobile int and a list
 * of discount options.
 */
package com.fentevik.internet_of_things.function.mine.bean;

import java.util.List;

public class RechargeBean {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {
        public int money;
        public String activityId;
        public String desc;
        public String title;
        public int hasMobile;
        public List<DiscountBean> discount;

        public static class DiscountBean {
            public int give;
            public double recharge;
            /**
             * isSelect and isCustomer are per-option flags, false until set.
             */
            public boolean isSelect;
            public boolean isCustomer;
        }
    }
}
