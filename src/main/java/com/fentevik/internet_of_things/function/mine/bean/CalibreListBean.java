/*
 * Wraps a result code, message and a list of strings under data.
 */
package com.fentevik.internet_of_things.function.mine.bean;

import java.util.List;

public class CalibreListBean {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {
        public List<String> list;
    }
}
