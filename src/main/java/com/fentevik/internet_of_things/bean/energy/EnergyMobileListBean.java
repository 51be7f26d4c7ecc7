/*
 * Response whose data holds a count and an ArrayList of items. Each item links an energy_id with
 * electric and flowmeter ids and names, a type, a time window, a status and an owner.
 */
package com.fentevik.internet_of_things.bean.energy;

import java.util.ArrayList;

public class EnergyMobileListBean {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {

        public int count;
        /**
         * The list field is also named data, so reading it from the response goes through
         * data.data.
         */
        public ArrayList<ItemBean> data;

        public static class ItemBean {

            public String id;
            public String user_id;
            public String admin_id;
            public String energy_id;
            public String electric_id;
            public String flowmeter_id;
            public String electric_name;
            public String flowmeter_name;
            public String type;
            public String start_time;
            public String end_time;
            public String name;
            public String status;
            public String mult_id;
            public String p_name;
            public String user_name;
        }
    }
}
