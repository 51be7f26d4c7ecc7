/*
 * Models real-time readings grouped per device: each RealTimeList names a device by p_id, p_name,
 * p_type and type_name, and its ListData holds the reading times and a list of name, value and
 * unit entries.
 */
package com.fentevik.internet_of_things.bean.station;

import java.util.List;

public class RealTimeDataBean {

    public int code;
    public String msg;
    public List<RealTimeList> data;


    public static class RealTimeList {
        public ListData list;
        public String p_id;
        public String p_name;
        public String p_type;
        public String type_name;

        public static class ListData {
            public String time;
            public String lastTime;
            public List<DataListBean> dataList;

            public static class DataListBean {
                public String name;
                public String value;
                public String unit;
                public String field;
                public String chartText;
                /**
                 * hasChart is an int flag while every other entry field is a String, so value must
                 * be parsed before any arithmetic.
                 */
                public int hasChart;
                public String standard_detect;

            }
        }
    }
}
