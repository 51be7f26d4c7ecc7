/*
 * Carries a status code, a message and one detail record whose fields are all strings. Ids sit
 * next to their display names (brand_id with brand_name, model_id with model_name, status with
 * status_name), so any numeric use of an id needs parsing by the reader.
 */
package com.fentevik.internet_of_things.bean.flowmeter;

public class FlowDetailMsgBean {

    public int code;
    public String msg;
    public FlowDetailMsg data;

    public static class FlowDetailMsg {

        public String id;
        public String combox_sn;
        public String sn;
        public String p_name;
        public String plate_sn;
        public String brand_id;
        public String model_id;
        public String protol_id;
        public String user_id;
        public String addtime;
        public String utime;
        public String user_name;
        public String admin_id;
        public String login_id;
        public String status;
        public String status_name;
        public String brand_name;
        public String model_name;
        public String protol_name;
        public String addr;
        public String add_staff_id;
    }
}
