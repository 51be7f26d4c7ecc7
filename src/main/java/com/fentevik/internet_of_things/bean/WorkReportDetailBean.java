/*
 * Holds a work report detail response. Every class implements Serializable, so the report can be
 * serialized whole. DataBean keeps ids and times as strings, plus an int canEdit and the list of
 * jobs.
 */
package com.fentevik.internet_of_things.bean;

import java.io.Serializable;
import java.util.List;

public class WorkReportDetailBean implements Serializable {

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean implements Serializable {

        public String utime;
        public String date;
        public String uid;
        public String staff_id;
        public String addtime;
        public String id;
        public String type;
        public String status;
        public int canEdit;
        public String recipients;
        public String content;
        public String admin_id;
        public String staffName;
        public String week;
        public List<JobsBean> jobs;

        /**
         * SaveDraftBean also reuses JobsBean for its job list.
         */
        public static class JobsBean implements Serializable {
            public String source; //来源
            public String active; //活动
            public String act_time; //活动时间
            public String cName; //名称
            public String relation_id;
        }
    }
}
