/*
 * Holds a list of station entries whose level and use_ratio are strings, plus a boolean isFirst
 * per entry.
 */
package com.fentevik.internet_of_things.bean;

import java.util.List;

public class HomeStationEnergyListBean {

    public int code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean {

        public String id;
        public String level;
        public String use_ratio;
        public String p_name;
        public boolean isFirst;
    }
}
