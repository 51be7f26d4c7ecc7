/*
 * Models a paged list of stations, where each StationList holds ids, owner details, name and
 * flags, all as Strings.
 */
package com.fentevik.internet_of_things.bean.station;

import java.util.List;

public class StationListBean {

    public int code;
    public String msg;
    public StationData data;

    public static class StationData {
        public int pageNum;
        public int count;
        public List<StationList> list;

        public static class StationList {
            public String id;
            public String add_staff_id;
            public String admin_id;
            public String user_id;
            public String user_name;
            public String login_id;
            public String p_name;
            /**
             * can_edit and del are Strings, so checks on them compare text rather than booleans or
             * numbers.
             */
            public String can_edit;
            public String del;
            public String addtime;
            public String utime;
        }
    }


}
