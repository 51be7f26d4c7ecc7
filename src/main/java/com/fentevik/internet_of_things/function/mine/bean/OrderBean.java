/*
 * Wraps a result code, message and an order id, subject and double amount.
 */
package com.fentevik.internet_of_things.function.mine.bean;

public class OrderBean {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {
        public String orderId;
        public double orderYuan;
        public String subject;
    }
}
