/*
 * Maps the JSON reply that lists meter brands: an int code, a msg and a list of brand entries.
 * Field names match the JSON keys, and entries are Serializable, so a chosen one can be put in a
 * Bundle.
 */
package com.fentevik.internet_of_things.function.device.electricitymeter.bean.resp;

import java.io.Serializable;
import java.util.ArrayList;

public class ElectricityBrandRespBean {


    /**
     * code : 0
     * data : [{"brand_id":"6","brand_name":"dcefe","isSelect":false}]
     * msg :
     */

    public int code;
    public String msg;
    public ArrayList<DataBean> data;


    public static class DataBean implements Serializable {
        /**
         * brand_id : 6
         * brand_name : dcefe
         * isSelect : false
         */

        public String brand_id;
        public String brand_name;
        public boolean isSelect;
    }
}
