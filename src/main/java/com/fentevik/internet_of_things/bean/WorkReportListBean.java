/*
 * Holds one page of a work report list. WorkReportData gives total as a String but pageNum as an
 * int, and each entry keeps ids, date, type and status as strings with an int outTime.
 */
package com.fentevik.internet_of_things.bean;

import java.util.List;

public class WorkReportListBean {

    public int code;
    public WorkReportData data;
    public String msg;

    public static class WorkReportData {

        public String total;
        public int pageNum;
        public List<WorkReportList> list;

        public static class WorkReportList {

            public String id;
            public String staff_id;
            public String date;
            public String uid;
            public String name;
            public String admin_id;
            public String type;
            public String status;
            public int outTime;
            public String departmentName;
        }
    }
}
