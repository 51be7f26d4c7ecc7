/*
 * Holds a location list response. DataBean gives a count and ListBean points, each with
 * coordinates, a position time, a staff name and id, and a RemarkBean with active, relation_id and
 * source.
 */
package com.fentevik.internet_of_things.bean;

import java.util.List;

public class HistoryLocationBean {

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {

        public int count;
        public List<ListBean> list;

        public static class ListBean {

            /**
             * Coordinates are strings, so they must be parsed before numeric use.
             */
            public String lat;
            public String lng;
            public String positionTime;
            public RemarkBean remark;
            public String staffName;
            public String staff_id;

            public static class RemarkBean {

                public String active;
                public int relation_id;
                public String source;
            }
        }
    }
}
