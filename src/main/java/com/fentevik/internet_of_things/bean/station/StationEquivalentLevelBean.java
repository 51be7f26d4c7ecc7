/*
 * Models a time series of level and use_ratio values, one DataBean per time entry.
 */
package com.fentevik.internet_of_things.bean.station;

import java.util.List;

public class StationEquivalentLevelBean {

    public int code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean {
        public String time;
        public int level;
        public double use_ratio;
    }
}
