/*
 * Maps the JSON reply that lists meter communication protocols: an int code, a msg and a List of
 * entries, each with an id, a name, a description and an address-range hint. protol_desc is empty
 * in the sample, so it may carry no text.
 */
package com.fentevik.internet_of_things.function.device.electricitymeter.bean.resp;

import java.util.List;

public class ElectricityProtocolRespBean {

    /**
     * code : 0
     * data : [{"addr_tips":"地址范围2~239","protol_desc":"","protol_id":"31","protol_name":"Modbus电表协议"}]
     * msg :
     */
    public int         code;
    public String      msg;
    public List<DataBean> data;

    public static class DataBean {
        /**
         * addr_tips : 地址范围2~239
         * protol_desc :
         * protol_id : 31
         * protol_name : Modbus电表协议
         */
        public String addr_tips;
        public String protol_desc;
        public String protol_id;
        public String protol_name;

    }
}
