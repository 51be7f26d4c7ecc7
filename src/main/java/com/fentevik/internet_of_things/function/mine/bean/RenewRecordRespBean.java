/*
 * One page of renewal records, each with serial, device name, expiry date, customer name and an
 * int amount.
 */
package com.fentevik.internet_of_things.function.mine.bean;

import java.util.ArrayList;

public class RenewRecordRespBean {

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
            public String expireDate;
            public int renewMoney;
            public String customerName;
        }
    }
}
