package com.fentevik.internet_of_things.function.crm.product.bean;

/**
 * Answer carrying one page address: store/graphicDetails and store/productParameters.
 */
public class CommonBean {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {
        /**
         * This is the only field read from data; both endpoints answer with one address.
         */
        public String url;
    }
}
