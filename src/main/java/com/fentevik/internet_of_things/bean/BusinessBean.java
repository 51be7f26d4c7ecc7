/*
 * Holds a list response for business records: data carries paging counts, the records themselves,
 * and two filter lists, sortList and stepList, whose entries each carry an isSelect flag.
 */
package com.fentevik.internet_of_things.bean;

import java.util.List;

public class BusinessBean {

    public int code;
    public String msg;
    public Business data;

    public static class Business {
        public int total;
        public int perPage;
        public List<BusinessList> list;
        public List<BusinessSortBean> sortList;
        public List<BusinessTypeSmallBean> stepList;

        /**
         * Each entry pairs an int key with a display string val; isSelect is a plain field that
         * defaults to false.
         */
        public static class BusinessTypeSmallBean {
            public int key;
            public String val;
            public boolean isSelect;
        }

        public static class BusinessSortBean {
            public int id;
            public String name;
            public boolean isSelect;



        }

        /**
         * Each record comes with status plus a ready-made statusName and statusIcon string, and
         * estDealMoney is a string, so it needs parsing before any sum.
         */
        public static class BusinessList {
            public int id;
            public String name;
            public String companyName;
            public String followName;
            public int cid;
            public String estDealTime;
            public String estDealMoney;
            public String pic;
            public int status;
            public String statusIcon;
            public String statusName;

        }
    }
}
