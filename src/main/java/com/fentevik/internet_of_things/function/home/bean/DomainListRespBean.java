/*
 * Holds a parsed page of domain entries: a status code and message, plus data with the list, page
 * number and count, where each entry carries a company, domain and token.
 */
package com.fentevik.internet_of_things.function.home.bean;

import java.io.Serializable;
import java.util.List;

public class DomainListRespBean {

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {

        public List<ListBean> list;
        public int pageNum;
        public int count;

        public static class ListBean implements Serializable {

            public String company;
            public String domain;
            public String token;
            public boolean isSelect;//是否选中
        }
    }
}
