/*
 * Paged energy group list response. Each entry ties compressor_id, elec_id and flowmeter_id to
 * owner and staff ids, timestamps and a del marker, all as Strings.
 */
package com.fentevik.internet_of_things.bean.energy;

import java.util.List;

public class EnergyListBean {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {

        public int pageNum;
        public int count;
        public List<ListBean> list;

        public static class ListBean {

            public String compressor_id;
            public String elec_id;
            public String flowmeter_id;
            public String status;
            public String user_id;
            public String user_name;
            public String admin_id;
            public String login_id;
            public String p_name;
            public String add_staff_id;
            public String addtime;
            public String utime;
            public String id;
            public String del;
            /**
             * elec and flowmeter are plain Strings next to elec_id and flowmeter_id, not nested
             * objects.
             */
            public String elec;
            public String flowmeter;
        }
    }
}
