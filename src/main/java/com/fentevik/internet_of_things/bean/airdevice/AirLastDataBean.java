/*
 * Latest-reading response: two timestamps plus two lists of entries, one for data and one for
 * service time, that share the same AirData shape.
 */
package com.fentevik.internet_of_things.bean.airdevice;

import java.util.List;

public class AirLastDataBean {

    public int code;
    public String msg;
    public AirLastData data;

    public static class AirLastData {

        public String lastTime;
        public String time;
        public List<AirData> dataList;
        public List<AirData> serviceTime;

        public static class AirData {

            public String name;
            public String value;
            /**
             * hasChart is an int flag, not a boolean.
             */
            public int hasChart;
            public String unit;
        }
    }
}
