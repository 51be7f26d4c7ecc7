/*
 * Carries a status code, a message and a payload that wraps a list of entries, each holding id, no
 * and addtime strings.
 */
package com.fentevik.internet_of_things.bean.mine;

import java.util.List;

public class ServiceCarBean {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {
        public List<ListBean> list;

        public static class ListBean {

            public String id;
            public String no;
            public String addtime;
        }
    }
}
