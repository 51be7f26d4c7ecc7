/*
 * Chart data response shaped like AirShowDataBean but without time_date, xAxis or Serializable:
 * chart models hold unit groups of named series of String values.
 */
package com.fentevik.internet_of_things.bean.energy;

import java.util.List;

public class EnergyShowDataBean {

    public int code;
    public String msg;
    public EnergyShowData data;

    public static class EnergyShowData {

        public List<String> in_date;
        public List<EnergyChartModel> chartModel;

        public static class EnergyChartModel {

            public String title;
            public String text;
            public List<FlowY> data;

            public static class FlowY {

                public String unit;
                public List<FlowYValue> list;

                public static class FlowYValue {

                    public String name;
                    /**
                     * Values arrive as Strings and need parsing before plotting.
                     */
                    public List<String> value;
                }
            }
        }
    }
}
