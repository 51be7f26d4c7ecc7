/*
 * Holds a reminder feed response: data gives a count and a list of entries naming the user, the
 * changed field, a tip sentence and a preformatted time string.
 */
package com.fentevik.internet_of_things.bean;

import java.util.List;

public class DailyRemindBean {

    public int code;
    public String msg;
    public DailyDataBean data;

    public static class DailyDataBean {

        public int count;
        public List<ListBean> list;

        /**
         * Every entry field is a String, including p_id and user_id, so any numeric use needs
         * parsing first.
         */
        public static class ListBean {
            /**
             * p_id : 162744916
             * field : summary
             * diffTip : 发表了新的日报。
             * name :
             * user_name :
             * timeDesc : 05-17 18:15
             * user_id : 2
             */
            public String p_id;
            public String field;
            public String diffTip;
            public String name;
            public String user_name;
            public String timeDesc;
            public String user_id;
        }
    }
}
