/*
 * Holds a response code, a message and a data object carrying only an order id, which is kept as a
 * string.
 */
package com.fentevik.internet_of_things.function.crm.order.bean;

public class OrderAddBean {


    /**
     * code : 0
     * data : {"order_id":"149618"}
     * msg :
     */

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {
        public String order_id;
    }
}
