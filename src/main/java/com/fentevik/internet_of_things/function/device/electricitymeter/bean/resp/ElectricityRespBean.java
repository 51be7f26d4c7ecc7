/*
 * Maps one page of the meter list reply: an int code, a msg and a DataBean holding count, pageNum
 * and the meters on that page. ListBean carries far more fields than the sample shows; any key
 * missing from a reply leaves its field null, or false for isSelected.
 */
package com.fentevik.internet_of_things.function.device.electricitymeter.bean.resp;

import java.io.Serializable;
import java.util.List;

public class ElectricityRespBean {

    /**
     * code : 0
     * data : {"count":6,"list":[{"id":"6","sn":"41212312555"},{"id":"5","sn":"366"},{"id":"4","sn":"396"},{"id":"3","sn":"39645"},{"id":"2","sn":"356"},{"id":"1","sn":"1284789"}],"pageNum":1}
     * msg :
     */

    public int code;
    public DataBean data;
    public String msg;



    public static class DataBean {
        /**
         * count : 6
         * list : [{"id":"6","sn":"41212312555"},{"id":"5","sn":"366"},{"id":"4","sn":"396"},{"id":"3","sn":"39645"},{"id":"2","sn":"356"},{"id":"1","sn":"1284789"}]
         * pageNum : 1
         */

        public int count;
        public int pageNum;
        public List<ListBean> list;

        /**
         * Serializable, so a single meter entry can be put in a Bundle.
         */
        public static class ListBean implements Serializable {
            /**
             * id : 6
             * sn : 41212312555
             */

            public String id;
            public String sn;
            /**
             * Not a key in the sample reply; this selection flag is false after parsing unless the
             * JSON sends it.
             */
            public boolean isSelected;
            public String p_name;
            public String status;

            public String add_staff_id;
            public String addtime;
            public String admin_id;
            public String addr;
            public String brand_id;
            public String model_id;
            public String protol_id;
            public String current_ratio;
            public String plate_sn;
            public String voltage_ratio;
            public String user_id;
            public String user_name;
            public String combox_sn;
            public String brand_name;
            public String model_name;
            public String login_id;

            public String utime;

        }
    }
}
