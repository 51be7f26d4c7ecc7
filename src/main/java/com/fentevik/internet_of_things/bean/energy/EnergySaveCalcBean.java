/*
 * Paged list response of saved calculations, each with a type, encon, power, stop_rate,
 * flow_amount, result and encon unit.
 */
package com.fentevik.internet_of_things.bean.energy;

import java.util.List;

public class EnergySaveCalcBean {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {

        public int count;
        public int page;
        public List<ListBean> list;

        public static class ListBean {

            public String id;
            /**
             * The times are longs, unlike the String times elsewhere in this package, so they hold
             * values beyond int range.
             */
            public long start_time;
            public long end_time;
            public String type;
            public String encon;
            public String power;
            public String stop_rate;
            public String flow_amount;
            public String result;
            public String encon_unit;
        }
    }
}
