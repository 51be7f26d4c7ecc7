/*
 * Remote switch permission response with int start and expire times and an is_open state.
 */
package com.fentevik.internet_of_things.bean.airdevice;

public class RemotePermissionBean {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {

        public int expire_time;
        public int start_time;
        public int is_open;
        // 0未开通远程开关权限   1开通远程开关权限有效期   2开通远程开关权限过期
    }
}
