package com.fentevik.internet_of_things.function.crm.product.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Answer of store/add: the category tree. A level travels between screens as an intent extra,
 * so its entries are Serializable.
 */
public class CategoryListBean {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {
        public ArrayList<CategoryTreeBean> categoryTree;

        public static class CategoryTreeBean implements Serializable {
            public String id;
            public String name;
            /**
             * A node's children have the same type, so serializing one level takes along its whole
             * subtree.
             */
            public ArrayList<CategoryTreeBean> child;
        }
    }
}
