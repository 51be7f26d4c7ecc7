/*
 * Latest readings for a system: time and lastTime plus an ArrayList of entries, each with a name,
 * value, unit, chart text and field_name.
 */
package com.fentevik.internet_of_things.bean.energy;

import java.util.ArrayList;

public class EnergySystemLastDataBean {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {

        public String time;
        public String lastTime;
        public ArrayList<DataListBean> dataList;

        public static class DataListBean {

            public String unit;
            public String name;
            public String value;
            public String chartText;
            /**
             * hasChart and standard_detect are ints, while value stays a String.
             */
            public int hasChart;
            public int standard_detect;
            public String field_name;
        }
    }
}
