/*
 * Wraps a result code, message and one double result.
 */
package com.fentevik.internet_of_things.function.mine.bean;

public class CalculateBean {

    public int code;
    public String msg;

    public DataBean data;

    public static class DataBean {
        public double result;
    }
}
