/*
 * Chart data response: date lists plus chart models, each holding titled series grouped by unit,
 * where each series is a named list of String values. Every nested level is Serializable, which
 * Java serialization needs before the whole tree can be written.
 */
package com.fentevik.internet_of_things.bean.airdevice;

import java.io.Serializable;
import java.util.List;

public class AirShowDataBean implements Serializable{
    public int code;
    public String msg;
    public AirShowData data;

    public static class AirShowData  implements Serializable{
        public List<String> time_date;
        public List<AirChartModel> chartModel;
        public List<String> in_date;

        public static class AirChartModel implements Serializable{

            public String title;
            public String text;
            public String xAxis;

            public List<FlowY> data;

            public static class FlowY implements Serializable{

                public String unit;
                public List<FlowYValue> list;

                public static class FlowYValue implements Serializable{

                    /**
                     * Points arrive as Strings, so each one needs parsing before plotting.
                     */
                    public List<String> value;
                    public String name;
                }
            }
        }
    }
}
