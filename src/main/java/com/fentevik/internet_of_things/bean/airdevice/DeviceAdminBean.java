/*
 * Response listing device admin staff, each with id, name, mobile and job, all as Strings.
 */
package com.fentevik.internet_of_things.bean.airdevice;

import java.util.List;

public class DeviceAdminBean {

    public int code;
    public String msg;
    public List<DeviceAdminList> data;

    public static class DeviceAdminList {

        public String staff_id;
        public String staff_name;
        public String staff_mobile;
        public String staff_job;
    }
}
