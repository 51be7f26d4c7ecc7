/*
 * Holds a status code, a message and a paged result: a count and page number, several display
 * strings, and a list of entries each with an id, name, mobile, add time and staff name.
 */
package com.fentevik.internet_of_things.bean.flowmeter;

import java.util.List;

public class DeviceShareBean {

    public int code;
    public String msg;
    public DeviceShareData data;

    public static class DeviceShareData {

        public int count;
        public int pageNum;
        public String userName;
        public String pName;
        public String appDownloadUrl;
        public String appDownloadPic;
        public List<DeviceShareList> list;

        public static class DeviceShareList {

            public String id;
            public String name;
            public String mobile;
            public String addTime;
            public String staffName;
        }
    }
}
