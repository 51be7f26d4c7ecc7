/*
 * Models a paged list of compressors: pageNum and count describe the page, and each ListBean pairs
 * an id and name with power and an isSelect flag that starts false.
 */
package com.fentevik.internet_of_things.bean.station;

import java.util.List;

public class ConfigCompressorBean {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {
        public int pageNum;
        public int count;
        public List<ListBean> list;
        public static class ListBean {
            public String id;
            public String p_name;
            public String power;
            public boolean isSelect;
        }
    }
}
