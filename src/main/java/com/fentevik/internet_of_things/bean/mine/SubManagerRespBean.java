/*
 * Carries a status code, a message and a payload with supportNum, count, a tips string, a list of
 * selected ids and a list of departments, each department grouping its staff entries.
 */
package com.fentevik.internet_of_things.bean.mine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SubManagerRespBean {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {

        public int supportNum;
        public int count;
        public String tips;
        /**
         * Both lists are declared as ArrayList rather than List, so whatever fills them must
         * supply that concrete type.
         */
        public ArrayList<String> selectedIDs;
        public ArrayList<ListBean> list;

        public static class ListBean {

            public String departmentName;
            public List<StaffListBean> staffList;

            /**
             * Only the staff entry implements Serializable, so one entry can be serialized alone,
             * and its isSelect and isSearch flags go with it.
             */
            public static class StaffListBean implements Serializable {

                public String name;
                public String id;
                public String departmentName;
                public String departmentID;
                public String job;
                public String mobile;
                public String email;
                public String status;
                public String statusTip;
                public String tag;
                public String color;
                public boolean isSelect;
                public boolean isSearch;
            }
        }
    }
}
