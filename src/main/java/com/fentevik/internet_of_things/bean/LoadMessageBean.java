/*
 * Wraps a response whose payload is one count held as a String.
 */
package com.fentevik.internet_of_things.bean;

public class LoadMessageBean {

    public int code;
    public LoadMessageData data;
    public String msg;

    public static class LoadMessageData {

        public String count;
    }
}
