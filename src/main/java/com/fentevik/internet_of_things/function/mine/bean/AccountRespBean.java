/*
 * Holds an account response: a list of boxes, each with serial, expiry time, delay days, status
 * and four interface beans. The flowmeter and electricity meter interfaces are separate fields
 * here. Each interface bean keeps device id, type and name as text and status as an int. Every
 * class implements Serializable, so the full tree can go through Java serialization.
 */
package com.fentevik.internet_of_things.function.mine.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AccountRespBean implements Serializable {

    public int code;
    public String msg;
    public ArrayList<DataBean> data;

    public static class DataBean implements Serializable {
        public String combox_sn;
        public String interface_expire_time;
        public ExtendInterfaceBean extend_interface;
        public FlowmeterInterfaceBean flowmeter_interface;
        public int interface_delay_day;
        public int combox_status;
        public ElectricityMeterInterfaceBean electricity_meter_interface;
        public CompressorInterfaceBean compressor_interface;

        public static class ExtendInterfaceBean implements Serializable {
            public String device_id;
            public int status;
            public String device_type;
            public String device_name;
        }

        public static class FlowmeterInterfaceBean implements Serializable {
            public String device_id;
            public int status;
            public String device_type;
            public String device_name;
        }

        public static class ElectricityMeterInterfaceBean implements Serializable {
            public String device_id;
            public int status;
            public String device_type;
            public String device_name;
        }

        public static class CompressorInterfaceBean implements Serializable {
            public String device_id;
            public int status;
            public String device_type;
            public String device_name;
        }
    }
}
