/*
 * Holds a response code, a message and one order's appraisal, with score and comment kept as
 * strings plus a list of tag strings.
 */
package com.fentevik.internet_of_things.function.crm.order.bean;

import java.util.List;

public class AppraiseBean {


    /**
     * msg : 没有数据
     * code : 1
     * data : {"order_id":"","score":"","comment":"","tags":[]}
     */

    public int code;
    public AppraiseData data;
    public String msg;

  public static class AppraiseData {
        public String order_id;
        public String score;
        public String comment;
        public List<String> tags;
    }

}
