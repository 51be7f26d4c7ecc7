package com.fentevik.internet_of_things.function.crm.product.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of store/list: one page of products (pType 0) or parts (pType 1) and the total count.
 */
public class StoreListBean {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {
        /**
         * total counts all matching rows, while list holds only this page.
         */
        public int total;
        public ArrayList<ListBean> list;

        public static class ListBean {
            public String id;
            public String name;
            public String brand;
            public String model;
            public String categoryName;
            public String pn;
            public String salePrice;
            public String pic;
            public List<String> point;
            /** Set on the client: picked in a selection list, and the edit mode of a row. */
            public boolean isSelect;
            public boolean isEdit;
            public int pType;
        }
    }
}
