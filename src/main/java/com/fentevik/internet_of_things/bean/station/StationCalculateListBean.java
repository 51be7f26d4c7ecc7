/*
 * Models a list of level results over time spans; unlike StationCalculateBean, level and use_ratio
 * are Strings here.
 */
package com.fentevik.internet_of_things.bean.station;

import java.util.List;

public class StationCalculateListBean {
    public int code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean {

        public String level;
        public String use_ratio;
        public String start_time;
        public String end_time;
    }
}
