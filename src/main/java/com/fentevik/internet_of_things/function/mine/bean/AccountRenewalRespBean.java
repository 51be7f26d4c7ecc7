/*
 * Holds a response with a result code and message, a list of per-box renewal entries, and lists of
 * activities and goods. Each entry carries a serial, an expiry time, a delay day count and three
 * interface beans. All three beans share the same status, goods id, price, name and description
 * fields. Unset numbers read as 0, unset references as null.
 */
package com.fentevik.internet_of_things.function.mine.bean;

import java.util.List;

public class AccountRenewalRespBean {

    public int code;
    public String msg;
    public List<DataBean> data;
    public List<ActivityListBean> activity_list;
    public List<GoodsListBean> goods_list;

    public static class DataBean {
        public String combox_sn;
        public String interface_expire_time;
        public CompressorInterfaceBean compressor_interface;
        public FlowmeterOrElectricityMeterInterfaceBean flowmeter_or_electricity_meter_interface;
        public ExtendInterfaceBean extend_interface;
        public int interface_delay_day;

        /**
         * Selection flag kept on the entry itself; false until set.
         */
        public boolean isSelect;

        public static class CompressorInterfaceBean {
            public int status;
            public String goods_describe;
            public int goods_id;
            public int goods_price;
            public String goods_name;
        }

        public static class FlowmeterOrElectricityMeterInterfaceBean {
            public int status;
            public String goods_describe;
            public int goods_id;
            public int goods_price;
            public String goods_name;
        }

        public static class ExtendInterfaceBean {
            public int status;
            public String goods_describe;
            public int goods_id;
            public int goods_price;
            public String goods_name;
        }
    }

    /**
     * The activity discount is held as text, not as a number.
     */
    public static class ActivityListBean {
        public String activity_title;
        public String activity_describe;
        public String activity_discount;
        public int activity_id;
    }

    /**
     * Goods price is an int, like the goods_price of each interface bean.
     */
    public static class GoodsListBean {
        public int goods_id;
        public int goods_price;
        public String goods_name;
        public String goods_describe;
    }
}
