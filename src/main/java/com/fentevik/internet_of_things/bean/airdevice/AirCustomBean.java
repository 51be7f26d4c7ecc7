/*
 * Response envelope of code, msg and a paged data block whose list entries each carry timestamps,
 * a status, a description and a nested value range.
 */
package com.fentevik.internet_of_things.bean.airdevice;

import java.util.List;

public class AirCustomBean {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {

        public int pageNum;
        public int total;
        public List<ListBean> list;

        public static class ListBean {

            public int id;
            public String addTime;
            public String desc;
            public String releaseTime;
            public int status;
            /**
             * Holds a description with current, minimum and maximum values, all Strings, so
             * comparing now_value against min_val and max_val needs parsing first.
             */
            public DescArrayBean descArray;

            public static class DescArrayBean {
                public String desc;
                public String max_val;
                public String now_value;
                public String min_val;
            }
        }
    }
}
