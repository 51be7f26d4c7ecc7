/*
 * Holds a draft save response in which every nested class implements Serializable, so the whole
 * object can be serialized. DetailBean carries the report text, date fields and jobs.
 */
package com.fentevik.internet_of_things.bean;

import java.io.Serializable;
import java.util.List;

public class SaveDraftBean implements Serializable {

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean implements Serializable{

        public int code;
        public DetailBean detail;

        public static class DetailBean implements Serializable{

            public String staffName;
            public String content;
            public boolean result;
            public int id;
            public String week;
            public String date;
            /**
             * Reuses the job type from WorkReportDetailBean, which is itself Serializable.
             */
            public List<WorkReportDetailBean.DataBean.JobsBean> jobs;
        }
    }
}
