/*
 * Holds a response whose data carries a mobile number and a password as plain strings.
 */
package com.fentevik.internet_of_things.bean;

public class ExperienceUserInfoBean {


    /**
     * code : 200
     * msg :
     * data : {"mobile":"","password":""}
     */

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {

        public String mobile;
        public String password;
    }
}
