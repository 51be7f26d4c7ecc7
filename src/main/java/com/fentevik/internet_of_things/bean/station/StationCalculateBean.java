/*
 * Models a calculation result: an int level and a double use_ratio, wrapped with code and msg.
 */
package com.fentevik.internet_of_things.bean.station;

/**
 * 站房 - 根据设备区间能耗、功率因素计算等效等级
 */
public class StationCalculateBean {


    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {
        public int level;
        public double use_ratio;
    }
}
