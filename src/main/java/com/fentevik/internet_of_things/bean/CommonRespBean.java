/*
 * Carries only a status code and message, with no data field.
 */
package com.fentevik.internet_of_things.bean;

public class CommonRespBean {
    /**
     * code : 200
     * msg : 系统升级中
     */

    public int code;
    public String msg;
}
