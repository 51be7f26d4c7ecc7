/*
 * Response comparing old and new encon in one unit, plus rows keyed by time_type that give old,
 * new and encon energy with totals.
 */
package com.fentevik.internet_of_things.bean.energy;

import java.util.List;

public class EnergySaveDataBean {

    public int code;
    public String msg;
    public DataBean data;

    /**
     * DataBean and ListBean are non-static inner classes, so each instance holds a reference to
     * its enclosing object and can only be created through one, as in outer.new DataBean().
     */
    public class DataBean {

        public String old_encon;
        public String new_encon;
        public String encon_unit;
        public List<ListBean> encon_info;

        public class ListBean {

            public String time_type;
            public String old_energy;
            public String new_energy;
            public String encon_energy;
            public String total;
            public String total_unit;
            public String energy_unit;
        }
    }
}
