/*
 * Returns an int isRight flag with a tips message, wrapped in code and msg.
 */
package com.fentevik.internet_of_things.bean.station;

/**
 * @ des  未配置等效等级检查
 */
public class StationEnergyRightBean {


    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {

        public int isRight;
        public String tips;
    }
}
