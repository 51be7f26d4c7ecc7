/*
 * Groups one box's renewal data by interface kind: flowmeter or electricity meter, extend, and
 * compressor. Each kind keeps goods name, id, price and description, plus status, expiry time and
 * a device list. The three device types have the same fields but are separate classes, so a list
 * of one cannot be assigned to another. Unlike the response beans, none of these classes is
 * Serializable.
 */
package com.fentevik.internet_of_things.function.mine.bean;

import java.util.List;

public class AccountRenewalRespLocalDataBean {

    public String combox_sn;
    public int combox_status;
    public FlowmeterOrElectricityMeterInterfaceBean flowmeter_or_electricity_meter_interface;
    public ExtendInterfaceBean extend_interface;
    public CompressorInterfaceBean compressor_interface;

    public static class FlowmeterOrElectricityMeterInterfaceBean {
        public String goods_describe;
        public String goods_name;
        public int goods_id;
        public int status;
        public String expire_time;
        public int goods_price;
        /**
         * Null until assigned; device ids in these lists are ints.
         */
        public List<DeviceListBeanXX> device_list;

        public static class DeviceListBeanXX {
            public String device_name;
            public int device_id;
            public int device_type;
        }
    }

    public static class ExtendInterfaceBean {
        public String goods_describe;
        public String goods_name;
        public int goods_id;
        public int status;
        public String expire_time;
        public int goods_price;
        public List<DeviceListBeanX> device_list;

        public static class DeviceListBeanX {
            public String device_name;
            public int device_id;
            public int device_type;
        }
    }

    public static class CompressorInterfaceBean {
        public String goods_describe;
        public String goods_name;
        public int goods_id;
        public int status;
        public String expire_time;
        public int goods_price;
        public List<DeviceListBean> device_list;

        public static class DeviceListBean {
            public String device_name;
            public int device_id;
            public int device_type;
        }
    }
}
