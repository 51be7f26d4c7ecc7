/*
 * Detail response for one mobile energy entry: a time window, energy and econ with their units,
 * name, p_name, status and total flow.
 */
package com.fentevik.internet_of_things.bean.energy;

import java.io.Serializable;

public class MobileEnergyDetailBean implements Serializable {

    public int code;
    public String msg;
    public DataBean data;

    /**
     * Non-static inner class, so serializing it also writes the enclosing MobileEnergyDetailBean,
     * which is Serializable as well.
     */
    public class DataBean implements Serializable{

        public String start_time;
        public String end_time;
        public String energy;
        public String econ;
        public String name;
        public String p_name;
        public String status;
        public String total_flow;
        public String total_flow_unit;
        public String energy_unit;
        public String econ_unit;
    }
}
