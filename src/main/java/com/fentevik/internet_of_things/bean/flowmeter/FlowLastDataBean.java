/*
 * Carries a status code, a message and the latest readings: two time strings and two lists of the
 * same item type, each item holding id, name, value, unit and chart text, plus an int hasChart
 * flag.
 */
package com.fentevik.internet_of_things.bean.flowmeter;

import java.util.List;

public class FlowLastDataBean {

    public int code;
    public String msg;
    public FlowLastData data;

    public static class FlowLastData {

        public String lastTime;
        public String time;
        public List<LastFlowChart> timeDetect;
        public List<LastFlowChart> dataList;

        public static class LastFlowChart {

            public String id;
            public String name;
            public String value;
            public String unit;
            public int hasChart;
            public String chartText;
        }
    }
}
