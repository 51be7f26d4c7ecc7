/*
 * Permission application records response. data is a plain list, and each entry ties a user, a
 * compressor and a staff member to an apply type and a time window.
 */
package com.fentevik.internet_of_things.bean.airdevice;

import java.util.List;

public class ApplyPermissionBean {

    public int code;
    public String msg;
    public List<ApplyRecordList> data;

    public static class ApplyRecordList {

        public String id;
        public String apply_type;
        public String start_time;
        public String end_time;
        /**
         * is_auth and the times are Strings like every other field here, so callers parse them
         * before use.
         */
        public String is_auth;
        public String user_id;
        public String compressor_id;
        public String staff_id;
        public String create_time;
        public String user_name;
        public String staff_name;
    }
}
