/*
 * Holds a response with a list of entries, each made of an id, a no string and an addtime string,
 * plus a local selection flag.
 */
package com.fentevik.internet_of_things.function.crm.order.bean;

import java.util.List;

public class OrderServiceCarRespBean {

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {
        public List<ListBean> list;

        public static class ListBean {
            /**
             * id : 4
             * no :
             * addtime : 2018-12-14 18:15:05
             */

            public String id;
            public String no;
            /**
             * In the sample this is a formatted date-time string, not a number.
             */
            public String addtime;
            /**
             * 选中标记
             */
            public boolean isSelect;
        }
    }
}
