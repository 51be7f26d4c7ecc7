/*
 * Latest-reading response for an energy group: three ids, an energy_level int, timestamps, and
 * four lists of reading blocks for energy, elec, flowmeter and compressor. Each block has its own
 * time fields and a dataList of name, value and unit entries. The entry types differ only
 * slightly, but each is a separate nested class.
 */
package com.fentevik.internet_of_things.bean.energy;

import java.util.List;

public class EnergyLastDataBean {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {

        public String compressor_id;
        public String elec_id;
        public String flowmeter_id;
        /**
         * energy_level is an int, while the three ids are Strings.
         */
        public int energy_level;
        public String lastTime;
        public String time;
        public List<EnergyBean> energy;
        public List<ElecBean> elec;
        public List<FlowmeterBean> flowmeter;
        public List<CompressorBean> compressor;

        public static class EnergyBean {

            public String lastTime;
            public String time;
            public List<DataListBeanXXX> dataList;
            /**
             * Entries in more add type and field_name to the usual name, value, unit and
             * chartText.
             */
            public List<EnergyDataMore> more;

            /**
             * Same fields as DataListBeanXX and DataListBeanX, but a separate type, so a list of
             * one cannot be assigned to a list of another.
             */
            public static class DataListBeanXXX {

                public String value;
                /**
                 * hasChart is an int flag in every entry type of this file.
                 */
                public int hasChart;
                public String chartText;
                public String name;
                public String unit;
            }

            public static class EnergyDataMore {

                public String name;
                public String value;
                public int hasChart;
                public String type;
                public String field_name;
                public String chartText;
                public String unit;
            }
        }

        public static class ElecBean {

            public String lastTime;
            public String time;
            public List<DataListBeanXX> dataList;

            public static class DataListBeanXX {

                public String name;
                public String value;
                public int hasChart;
                public String unit;
                public String chartText;
            }
        }

        public static class FlowmeterBean {

            public String lastTime;
            public String time;
            public List<DataListBeanX> dataList;

            public static class DataListBeanX {

                public String name;
                public String value;
                public int hasChart;
                public String unit;
                public String chartText;
            }
        }

        public static class CompressorBean {

            public String lastTime;
            public String time;
            public List<DataListBean> dataList;
            /**
             * The element type is left open as List<?>, so entries must be cast or inspected
             * before use, and nothing but null can be added.
             */
            public List<?> serviceTime;

            /**
             * Carries field instead of chartText, unlike the other three entry types.
             */
            public static class DataListBean {

                public String name;
                public String value;
                public int hasChart;
                public String unit;
                public String field;
            }
        }
    }
}
