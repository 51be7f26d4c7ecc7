/*
 * Holds one page of alarm records under a code and msg envelope: data pairs pageNum and total with
 * the list, and each record has an id, description, raise and release time strings, and an int
 * status.
 */
package com.fentevik.internet_of_things.bean;

import java.util.List;

/**
 *{
 "code":200,
 "msg":"获取成功",
 "data":{        //报警信息结构：

 "list":[{"id":2,"desc":"报警描述", "addTime":"报警时间","releaseTime":"解除时间","status":0(未解除),
 {"id":3,"desc":"报警描述", "addTime":"","releaseTime":"","status":1(已解除)}]}

 }

 }
 */

public class AlarmListBean {

    public int code;
    public String msg;
    public AlarmListData data;

    public static class AlarmListData {
        public int pageNum;
        public int total;
        public List<AlarmList> list;

        public static class AlarmList {
            public int id;
            public String desc;
            public String addTime;
            public String releaseTime;
            public int status;
        }
    }
}
