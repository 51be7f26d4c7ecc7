/*
 * Pairs a type string with an int status, without the code and message envelope used elsewhere.
 */
package com.fentevik.internet_of_things.bean.mine;

public class MessageSettingBean {

    public String type;
    public int status;
}
