/*
 * Service history response: paging, time counters and flags, the device's AirDetial record, and a
 * list of service entries, each tying an order, a device and a staff member together.
 */
package com.fentevik.internet_of_things.bean.airdevice;

import java.util.List;

public class AirServiceListBean {

    public int code;
    public String msg;
    public AirServiceListData data;

    public static class AirServiceListData {

        public int pageNum;
        public int total;
        public int overTime;
        public int restTime;
        public int isTimeOut;
        public int showRestTime;
        public String runTime;
        /**
         * Reuses AirDetialBean.AirDetial, so this nested record has exactly that type's fields.
         */
        public AirDetialBean.AirDetial deviceInfo;
        public List<AirServiceList> list;

        public static class AirServiceList{

            public String id;
            public String order_id;
            public String device_id;
            public String staff_id;
            public String addtime;
            public String staff_name;
        }
    }
}
