/*
 * Holds a response whose data carries one int id and its content string, under a code and msg
 * envelope.
 */
package com.fentevik.internet_of_things.bean;

public class DraftReportBean {


    /**
     * code : 200
     * msg :
     * data : {"id":"87","content":"如何月度总结"}
     */

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {
        /**
         * id : 87
         * content : 如何月度总结
         */

        public int id;
        public String content;
    }
}
