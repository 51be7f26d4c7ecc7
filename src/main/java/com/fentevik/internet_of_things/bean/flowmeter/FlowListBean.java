/*
 * Carries a status code, a message and a counted list of items with descriptive string fields, an
 * expire time and an expire day as strings, and a boolean is_expire flag.
 */
package com.fentevik.internet_of_things.bean.flowmeter;

import java.io.Serializable;
import java.util.List;

public class FlowListBean {

    public int code;
    public String msg;
    public FlowList data;

    public static class FlowList {

        public int count;
        public List<FlowListDetail> list;

        /**
         * Only this innermost class implements Serializable, so a single item can be serialized on
         * its own, while FlowListBean and FlowList cannot.
         */
        public static class FlowListDetail implements Serializable{

            public int id;
            public String sn;
            public String p_name;
            public String plate_sn;
            public String protol_id;
            public String brand_id;
            public String brand_name;
            public String model_name;
            public String user_name;
            public String model_id;
            public String status;
            public String addr;
            public String combox_sn;
            public String expire_time;
            public String expire_day;
            public boolean is_expire;
            /**
             * isSelected is mutable state kept on each item, and it is serialized along with the
             * data fields.
             */
            public boolean isSelected;
        }
    }
}
