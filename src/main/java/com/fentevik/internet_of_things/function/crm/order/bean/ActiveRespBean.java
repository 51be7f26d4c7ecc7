/*
 * Holds a response code, a message and a boolean activation flag as data.
 */
package com.fentevik.internet_of_things.function.crm.order.bean;

public class ActiveRespBean {
    public int code;
    /**
     * false.未激活
     * true.已激活
     */
    public boolean data;
    public String msg;

}
