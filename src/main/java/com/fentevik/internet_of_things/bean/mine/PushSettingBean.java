/*
 * Carries a status code, a message and three int notice settings, for device, service and news.
 */
package com.fentevik.internet_of_things.bean.mine;

public class PushSettingBean {

    public int code;
    public String msg;
    public PushDataBean data;

    public static class PushDataBean {

        public int device_notice;
        public int service_notice;
        public int news_notice;
    }
}
