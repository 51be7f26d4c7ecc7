/*
 * System detail response: the username, the device sn, type and name, plus lists of flow and ele
 * devices, each with a name, id, sns, brand and model.
 */
package com.fentevik.internet_of_things.bean.energy;

import java.util.ArrayList;

public class EnergySystemDetailMsgBean {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {

        public String username;
        public String device_sn;
        public String device_type;
        public String device_name;
        public ArrayList<FlowBean> flow;
        public ArrayList<EleBean> ele;

        /**
         * FlowBean and EleBean have identical fields but are distinct types, so a flow list cannot
         * hold EleBean items.
         */
        public static class FlowBean {
            public String deviceName;
            public String id;
            public String deviceSn;
            public String comboxSn;
            public String brand;
            public String model;
        }

        public static class EleBean {
            public String deviceName;
            public String id;
            public String deviceSn;
            public String comboxSn;
            public String brand;
            public String model;
        }
    }
}
