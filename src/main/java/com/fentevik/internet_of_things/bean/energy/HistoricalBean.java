/*
 * Historical summary response: count, start and end times, total flow, section and energy, each
 * with its unit, and the elec and flow sns.
 */
package com.fentevik.internet_of_things.bean.energy;

import java.io.Serializable;

public class HistoricalBean implements Serializable {

    public int code;
    public String msg;
    public DataBean data;

    /**
     * This is a non-static inner class, so serializing a DataBean also writes its enclosing
     * HistoricalBean. That works because the outer class is Serializable too.
     */
    public class DataBean implements Serializable {

        public String count_time;
        public String start_time;
        public String end_time;
        public String total_flow;
        public String total_flow_unit;
        public String section;
        public String section_unit;
        public String energy;
        public String energy_unit;
        public String elec_sn;
        public String flow_sn;
    }
}
