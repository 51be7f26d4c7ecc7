/*
 * Holds a response whose data is a list of logged actions, plus a base picture URL and a thumbnail
 * suffix shared by the whole list.
 */
package com.fentevik.internet_of_things.function.crm.order.bean;

import java.util.ArrayList;
import java.util.List;

public class OrderFlowRespBean {

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean{
        public List<ListBean> list;
        public String basePicUrl;
        public String thumb_suffix;

        public static class ListBean{
            /**
             * actTime : 1539755543
             * actName : 关闭
             * pic : []
             * color : #F33618
             * opName : 系统
             */

            public int actTime;
            public String actName;
            public String logContent;
            public ArrayList<String> pic;
            public String color;
            public String opName;
        }
    }
}
