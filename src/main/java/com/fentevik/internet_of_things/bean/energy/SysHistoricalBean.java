/*
 * System historical response with base info (sn, start and end time, remark, device type) and a
 * range summary of totals, section totals with units, in-date bounds and tip texts. BaseInfo and
 * RangeData2 are inner classes of DataBean, which is itself inner to the outer bean.
 */
package com.fentevik.internet_of_things.bean.energy;

import java.io.Serializable;

/*类似于HistoricalBean*/
public class SysHistoricalBean implements Serializable {

    public int code;
    public String msg;
    public DataBean data;

    /**
     * DataBean, BaseInfo and RangeData2 are all Serializable inner classes, so serializing any of
     * them also writes each enclosing object, and every one of those is Serializable.
     */
    public class DataBean implements Serializable {

        public BaseInfo baseInfo;
        public RangeData2 rangeData2;

        public class BaseInfo implements Serializable {

            public String sn;
            /**
             * starttime and endtime are spelled without underscores here, unlike start_time and
             * end_time in RangeData2.
             */
            public String starttime;
            public String endtime;
            public String remark;
            public String deviceType;
        }

        public class RangeData2 implements Serializable {

            public String time;
            public String ttf;
            public String total_energy;
            public String total_flow;
            public String tips;
            public String start_time;
            public String end_time;
            /**
             * start_in_date and end_in_date are separate String fields next to start_time and
             * end_time.
             */
            public String start_in_date;
            public String end_in_date;
            public String section_total_flow;
            public String section_total_flow_unit;
            /**
             * Each section total is paired with its own unit field.
             */
            public String section_total_energy;
            public String section_total_energy_unit;
            public String section_unit_energy;
            public String section_unit_energy_unit;
            public String energy;
            public String energy_tips;
            public String flow_tips;
        }
    }
}
