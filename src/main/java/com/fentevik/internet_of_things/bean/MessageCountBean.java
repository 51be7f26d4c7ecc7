/*
 * Holds three int counts, device, order and news, in one response.
 */
package com.fentevik.internet_of_things.bean;

public class MessageCountBean {

    public int code;
    public MessageCount data;
    public String msg;

    public static class MessageCount {

        public int device;
        public int order;
        public int news;
    }
}
