/*
 * One page of flow-meter account rows for FlowMeterAccountRenewalItemAdapter. The adapter shows
 * fee divided by 100 and toggles each row's isSelect.
 */
package com.fentevik.internet_of_things.function.mine.bean;

import java.util.ArrayList;

public class FlowMeterAccountRespBean {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {
        public int count;
        public int pageNum;
        public ArrayList<ListBean> list;

        public static class ListBean {
            public String sn;
            public String deviceName;
            /**
             * spareDay is a double while fee is an int.
             */
            public double spareDay;
            public String status;
            public int fee;
            public String customerName;
            public String expireTime;
            public boolean isSelect;
        }
    }
}
