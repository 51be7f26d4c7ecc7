/*
 * Maps the JSON reply for one electricity meter's details: an int code, a msg and a single
 * DataBean. Every field of DataBean is a String, including numeric ids, status codes and times, so
 * callers must parse any value they need as a number or date.
 */
package com.fentevik.internet_of_things.function.device.electricitymeter.bean.resp;

import java.io.Serializable;

public class ElectricityDetailRespBean {


    /**
     * code : 0
     * msg :
     * data : {"id":"6","sn":"41212312555","protol_id":"31","p_name":"panel1","voltage_ratio":"PT001","current_ratio":"CT001","plate_sn":null,"addr":"28-9-1","add_staff_id":"66","addtime":"2020-04-07 10:20:56","user_id":"5","status":"1","model_name":"DTZ238-H","brand_id":"6","model_id":"1","addr_tips":"地址范围1~247","status_name":"初始化","model_desc":"支持查询瞬时功率、相（线）电流、相（线）电压、功率因数、日电量、月电量","protol_name":"Modbus电表协议","admin_id":"36","utime":"2020-04-22 15:42:35","brand_name":"dcefe","combox_sn":"sn23441234"}
     */

    public int code;
    public String msg;
    public DataBean data;


    /**
     * Serializable, so the whole record can be passed in a Bundle or an Intent extra. Field names
     * match the JSON keys and are used as they stand.
     */
    public static class DataBean implements Serializable {
        /**
         * id : 6
         * sn : 41212312555
         * protol_id : 31
         * p_name : panel1
         * user_name :
         * voltage_ratio : PT001
         * current_ratio : CT001
         * plate_sn : null
         * addr : 28-9-1
         * add_staff_id : 66
         * addtime : 2020-04-07 10:20:56
         * user_id : 5
         * status : 1
         * model_name : DTZ238-H
         * login_id :
         * brand_id : 6
         * model_id : 1
         * addr_tips : 地址范围1~247
         * status_name : 初始化
         * model_desc : 支持查询瞬时功率、相（线）电流、相（线）电压、功率因数、日电量、月电量
         * protol_name : Modbus电表协议
         * admin_id : 36
         * utime : 2020-04-22 15:42:35
         * brand_name : dcefe
         * combox_sn : sn23441234
         */

        public String id;
        public String sn;
        public String protol_id;
        public String p_name;
        public String user_name;
        public String voltage_ratio;
        public String current_ratio;
        /**
         * Null in the sample reply, so callers must allow for a missing value.
         */
        public String plate_sn;
        public String addr;
        public String add_staff_id;
        public String addtime;
        public String user_id;
        /**
         * status holds the code as text, and status_name holds the label shown for it.
         */
        public String status;
        public String model_name;
        public String login_id;
        public String brand_id;
        public String model_id;
        /**
         * Free-text hint describing the allowed addr range; nothing here checks addr against it.
         */
        public String addr_tips;

        public String status_name;
        public String model_desc;
        public String protol_name;
        public String admin_id;
        public String utime;
        public String brand_name;
        public String combox_sn;
    }
}
