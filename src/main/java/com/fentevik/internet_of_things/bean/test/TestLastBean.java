/*
 * Models the latest test readings for three device kinds, compressor, elec and flow, each a list
 * of entries with time, lastTime and a dataList of name, value and unit items.
 */
package com.fentevik.internet_of_things.bean.test;

import java.util.List;

public class TestLastBean {

    public int code;
    public String msg;
    public TestLastDataBean data;


    public static class TestLastDataBean {
        public List<CompressorBean> compressor;
        public List<ElecBean> elec;
        public List<FlowBean> flow;

        public static class CompressorBean {
            public String time;
            public String lastTime;
            /**
             * serviceTime is a wildcard list, so its elements come back as plain Objects and need
             * casting before use.
             */
            public List<?> serviceTime;
            public List<AirDataListBean> dataList;

            public static class AirDataListBean {
                public String name;
                public String value;
                public String unit;
                public String field;
                public int hasChart;
                /**
                 * Compressor items key a reading by field and carry standard_detect; the elec and
                 * flow items use field_name and chartText instead.
                 */
                public String standard_detect;
            }
        }

        public static class ElecBean {

            public String time;
            public String lastTime;
            public List<EleDataListBean> dataList;

            /**
             * EleDataListBean and FlowDataListBean have the same fields, so code handling one can
             * mirror the other.
             */
            public static class EleDataListBean {
                public String name;
                public String value;
                public String unit;
                public String chartText;
                public String field_name;
                public int hasChart;
            }
        }

        public static class FlowBean {

            public String time;
            public String lastTime;
            public List<FlowDataListBean> dataList;

            public static class FlowDataListBean {
                public String name;
                public String value;
                public String unit;
                public String chartText;
                public String field_name;
                public int hasChart;
            }
        }
    }
}
