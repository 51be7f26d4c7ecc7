/*
 * Holds one page of box renewal records, with a total count and page number. Each record has an
 * int amount, time, device serial, id, account and a list of detail periods.
 */
package com.fentevik.internet_of_things.function.mine.bean;

import java.util.ArrayList;
import java.util.List;

public class ComBoxRenewRecordRespBean {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {
        public int count;
        public int pageNum;
        public ArrayList<ListBean> list;

        public static class ListBean {
            public int renew_money;
            public String create_time;
            public String device_sn;
            public String id;
            public String account;
            /**
             * Each detail gives a start and end date as text and an int interface_type.
             */
            public List<DetailBean> detail;

            public static class DetailBean {
                public String start_date;
                public String end_date;
                public int interface_type;
            }
        }
    }
}
