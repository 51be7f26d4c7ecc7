/*
 * Carries a status code, a message and a list of entries, each pairing an id and a date with a
 * capacity held as text.
 */
package com.fentevik.internet_of_things.bean.flowmeter;

import java.util.List;

public class CapacityRespBean {

    public int code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean {

        public String id;
        public String date;
        public String capacity;
    }
}
