/*
 * Carries a status code, a message and a display payload made of an int showChart flag, base info
 * strings, a table, chart models and a list of dates. Every class in the tree implements
 * Serializable, so the whole response can be serialized at once. Java serialization throws
 * NotSerializableException if any reachable non-transient object is not serializable, so a new
 * nested type added here must implement it too.
 */
package com.fentevik.internet_of_things.bean.flowmeter;

import java.io.Serializable;
import java.util.List;

public class FlowShowDataBean implements Serializable {

    public int code;
    public String msg;
    public FlowShowData data;

    public static class FlowShowData implements Serializable {

        public int showChart;
        public FlowBaseInfo baseInfo;
        /**
         * The table is four nested list levels ending in strings, and nothing in this code names
         * the levels.
         */
        public List<List<List<List<String>>>> dataTable;
        public List<FlowChartModel> chartModel;
        public List<String> in_date;

        public static class FlowBaseInfo implements Serializable {

            public String sn;
            public String deviceType;
            public String starttime;
            public String endtime;
            public String remark;
        }

        public static class FlowChartModel implements Serializable {

            public String title;
            public String text;
            /**
             * Each FlowY groups named series under one unit, and each series keeps its points as
             * strings in value.
             */
            public List<FlowY> data;

            public static class FlowY implements Serializable {

                public String unit;
                public List<FlowYValue> list;

                public static class FlowYValue implements Serializable {

                    public String name;
                    public List<String> value;
                }
            }
        }
    }
}
