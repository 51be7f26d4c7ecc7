/*
 * Models a flat list of electricity meters with id, name, energy and sn, each with an isSelect
 * flag that starts false.
 */
package com.fentevik.internet_of_things.bean.station;

import java.util.List;

public class ConfigElectricityBean {

    public int code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean {
        public String id;
        public String p_name;
        public String energy;
        public String sn;
        public boolean isSelect;
    }
}
