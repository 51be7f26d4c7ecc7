package com.fentevik.internet_of_things.function.crm.order.bean;

public class OrderDocRespBean {


    /**
     * msg : 哈喽哈喽
     * code : 1
     * data : {"url":"啊，啊，啊，啊啊"}
     */

    public int code;
    public DataBean data;
    public String msg;

    /**
     * Holds the document url returned for the order.
     */
    public static class DataBean {

        /**
         * url : 啊，啊，啊，啊啊
         */

        public String url;
    }
}
