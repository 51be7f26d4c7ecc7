/*
 * Carries a renewal response whose data is a list of boxes. Each box has status, customer name,
 * one int fee per interface kind, and beans for the extend, flowmeter and compressor interfaces.
 * Every nested class also implements Serializable, because Java serialization fails with
 * NotSerializableException on any reached object whose class does not. That lets the whole tree be
 * written in one piece.
 */
package com.fentevik.internet_of_things.function.mine.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AccountRenewalRespBean2 implements Serializable {

    public int code;
    public String msg;
    /**
     * Declared as ArrayList, which is itself Serializable.
     */
    public ArrayList<DataBean> data;

    public static class DataBean implements Serializable {
        public String combox_sn;
        public int combox_status;
        public String customer_name;
        public ExtendInterfaceBean extend_interface;
        public FlowmeterInterfaceBean flowmeter_interface;
        /**
         * flow_eletric_fee covers the flowmeter interface, whose bean holds both an ele and a flow
         * device.
         */
        public int flow_eletric_fee;
        public int compressor_fee;
        public int extend_fee;
        public CompressorInterfaceBean compressor_interface;

        public static class ExtendInterfaceBean implements Serializable {
            public String device_id;
            public int status;
            public int device_type;
            public String device_name;
            public int interface_delay_day;
            public int interface_id;
            public String interface_expire_time;
            public int on_status;
            /**
             * isSelect sits on each interface bean, so the interfaces of one box are picked one by
             * one.
             */
            public boolean isSelect;
        }

        public static class FlowmeterInterfaceBean implements Serializable {
            public int status;
            public EleBean ele;
            public FlowBean flow;
            /**
             * A single flag covers both the ele and the flow device of this interface.
             */
            public boolean isSelect;

            public static class EleBean implements Serializable {
                public String device_id;
                public int interface_delay_day;
                public int interface_id;
                public String interface_expire_time;
                /**
                 * device_type is a String here, but an int in FlowBean and the other interface
                 * beans.
                 */
                public String device_type;
                public String device_name;
                public int on_status;
            }

            public static class FlowBean implements Serializable {
                public String device_id;
                public int interface_delay_day;
                public int interface_id;
                public String interface_expire_time;
                public int device_type;
                public String device_name;
                public int on_status;
            }
        }

        public static class CompressorInterfaceBean implements Serializable {
            public int status;
            public String device_id;
            public int interface_delay_day;
            public int interface_id;
            public String interface_expire_time;
            public int device_type;
            public String device_name;
            public int on_status;
            public boolean isSelect;
        }
    }
}
