/*
 * Maps the JSON reply that lists meter models: an int code, a msg and an ArrayList of entries,
 * each with an id, a name and a text describing which readings the model supports. Ids are Strings
 * and need not be consecutive; the sample jumps from 4 to 7.
 */
package com.fentevik.internet_of_things.function.device.electricitymeter.bean.resp;

import java.io.Serializable;
import java.util.ArrayList;

public class ElectricityModelRespBean {

    /**
     * code : 0
     * data : [{"model_desc":"支持查询瞬时功率、相（线）电流、相（线）电压、功率因数、日电量、月电量","model_id":"1","model_name":"DTZ238-H","isSelect":false},{"model_desc":"支持查询瞬时功率、相（线）电流、相（线）电压、功率因数、日电量、月电量","model_id":"2","model_name":"DLG3-CL系列","isSelect":false},{"model_desc":"支持查询瞬时功率、相（线）电流、相（线）电压、功率因数、日电量、分时电量","model_id":"3","model_name":"DDSD1352","isSelect":false},{"model_desc":"支持查询瞬时功率、相（线）电流、相（线）电压、功率因数、日电量、月电量","model_id":"4","model_name":"PBA319","isSelect":false},{"model_desc":"支持查询瞬时功率、相（线）电流、相（线）电压、功率因数、总电量、分时电量","model_id":"7","model_name":"DDS238","isSelect":false},{"model_desc":"支持查询瞬时功率、相（线）电流、相（线）电压、功率因数、日电量、月电量","model_id":"8","model_name":"DDS226","isSelect":false}]
     * msg :
     */

    public int code;
    public String msg;
    public ArrayList<DataBean> data;


    public static class DataBean implements Serializable {
        /**
         * model_desc : 支持查询瞬时功率、相（线）电流、相（线）电压、功率因数、日电量、月电量
         * model_id : 1
         * model_name : DTZ238-H
         * isSelect : false
         */

        public String model_desc;
        public String model_id;
        public String model_name;
        /**
         * Selection flag; false in every sample entry, and false by default when the key is
         * absent.
         */
        public boolean isSelect;
    }
}
