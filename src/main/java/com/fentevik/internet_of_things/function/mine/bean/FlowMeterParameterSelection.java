/*
 * Gives min and max bounds with a unit for flow per hour, flow per minute, speed and a standard
 * value. Every level stays null until assigned.
 */
package com.fentevik.internet_of_things.function.mine.bean;

public class FlowMeterParameterSelection {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {
        public FlowBean flow;
        public SpeedBean speed;
        public StandardBean standard;

        public static class FlowBean {
            public HourBean hour;
            public MinBean min;

            public static class HourBean {
                public double max;
                public double min;
                public String unit;
            }

            public static class MinBean {
                public double max;
                public double min;
                public String unit;
            }
        }

        public static class SpeedBean {
            /**
             * Speed bounds are ints, so unlike the flow and standard bounds they hold no
             * fractions.
             */
            public int max;
            public int min;
            public String unit;
        }

        public static class StandardBean {
            public double max;
            public double min;
            public String unit;
        }
    }


}
