/*
 * Status list response where data is a list of entries, each an id with running and loading int
 * flags.
 */
package com.fentevik.internet_of_things.bean.airdevice;

import java.util.List;

public class AirStatusBean {

    public int code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean {

        public String id;
        public int running;
        public int loading;
    }
}
