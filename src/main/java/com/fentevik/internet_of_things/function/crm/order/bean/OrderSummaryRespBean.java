/*
 * Holds a response whose data carries a base picture URL, a thumbnail suffix, a signature, a
 * showUseTime int with a useTime string, and a list of action entries.
 */
package com.fentevik.internet_of_things.function.crm.order.bean;

import java.util.ArrayList;
import java.util.List;

public class OrderSummaryRespBean {

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {

        public String basePicUrl;
        public String thumb_suffix;
        public String signature;
        public int showUseTime;
        public String useTime;
        public List<ListBean> list;

        public static class ListBean {
            public int actTime;
            public String actName;
            public ArrayList<String> pic;
            public String color;
            /**
             * These entries carry an int type, which the flow response entries lack.
             */
            public int type;
            public String opName;
            public String logContent;
        }
    }
}
