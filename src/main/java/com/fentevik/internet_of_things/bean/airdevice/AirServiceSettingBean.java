/*
 * Service settings response with run, notice and rest times, a hasBox flag and tip text.
 */
package com.fentevik.internet_of_things.bean.airdevice;

public class AirServiceSettingBean {

    public int code;
    public String msg;
    public AirServiceListData data;

    /**
     * It has the same simple name as the nested class in AirServiceListBean but is a separate
     * type, so refer to it through the right outer class.
     */
    public static class AirServiceListData {

        public int runTime;
        public int noticeTime;
        public int restTime;
        public int hasBox;
        public String tips;
    }
}
