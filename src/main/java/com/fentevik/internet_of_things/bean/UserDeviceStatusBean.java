/*
 * Holds device status groups, each with a name, a type and a list of entries that give a status
 * and a name as strings.
 */
package com.fentevik.internet_of_things.bean;

import java.util.List;

public class UserDeviceStatusBean {

    public int code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean {

        public String name;
        public String type;
        public List<ListBean> list;

        public static class ListBean {

            public String status;
            public String name;
        }
    }
}
