/*
 * Carries a status code, a message and a payload that is a single string.
 */
package com.fentevik.internet_of_things.bean.mine;

public class GetPayOrderBean {

    public int code;
    public String msg;
    public String data;
}
