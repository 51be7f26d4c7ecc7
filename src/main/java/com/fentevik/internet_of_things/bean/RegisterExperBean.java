/*
 * Wraps a response whose only payload is a tips string.
 */
package com.fentevik.internet_of_things.bean;

public class RegisterExperBean {

    public int code;
    public RegisterExperData data;
    public String msg;

    public static class RegisterExperData {

        public String tips;
    }
}
