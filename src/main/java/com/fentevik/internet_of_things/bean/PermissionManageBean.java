/*
 * Holds a permission response. DataBean gives role groups in list, each a roleName with staff
 * entries, and role settings in conf. Only StaffListBean and ConfBean implement Serializable, so
 * those items, not the response as a whole, can go through Java serialization.
 */
package com.fentevik.internet_of_things.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PermissionManageBean {

    public DataBean data;
    public int code;
    public String msg;

    public static class DataBean {
        public ArrayList<ListBean> list;
        public ArrayList<ConfBean> conf;

        public static class ListBean {

            public String roleName;
            public ArrayList<StaffListBean> staffList;

            public static class StaffListBean implements Serializable{

                public String name;
                public String id;
                public boolean isSelect;
                public String job;
            }
        }

        public static class ConfBean implements Serializable{

            public int role;
            public int limit;
            public String name;
        }
    }
}
