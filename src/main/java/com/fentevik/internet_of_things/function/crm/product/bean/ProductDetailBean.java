package com.fentevik.internet_of_things.function.crm.product.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Answer of store/detail. Its data goes to the edit screen as an intent extra, so it is
 * Serializable.
 */
public class ProductDetailBean {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable {
        public String id;
        public String name;
        public String brand;
        public String model;
        public String categoryId;
        public String categoryName;
        /**
         * The list fields are ArrayList rather than List, so their declared types are Serializable
         * and the whole DataBean, pictures included, can travel as an extra.
         */
        public ArrayList<String> point;
        public String pn;
        public String salePrice;
        public String costPrice;
        public String remark;
        public ArrayList<PicBean> pic;

        public static class PicBean implements Serializable {
            /** The picture's address, and the key the server deletes it by. */
            public String url;
            public String key;
        }
    }
}
