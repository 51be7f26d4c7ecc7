/*
 * Wraps a result code, message and one string parameter.
 */
package com.fentevik.internet_of_things.function.mine.bean;

public class OrderStringBean {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {
        public String param;
    }
}
