package com.fentevik.internet_of_things.function.crm.product.bean;

/**
 * Answer of store/save: the id of the product or part saved.
 */
public class StoreSaveRespBean {
    public int code;
    public String msg;
    /**
     * data carries only the id of what was saved.
     */
    public DataBean data;

    public static class DataBean {
        public String id;
    }
}
