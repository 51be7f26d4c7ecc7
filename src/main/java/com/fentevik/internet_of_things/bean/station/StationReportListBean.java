/*
 * Models a paged list of saved reports, each with an int r_id, start, end and save times as
 * Strings, and a fileUrl.
 */
package com.fentevik.internet_of_things.bean.station;

import java.util.List;

/**
 * @ des 报告列表
 */
public class StationReportListBean {

    public int code;
    public String msg;
    public StationReportData data;

    public static class StationReportData {
        public int pageNum;
        public int count;
        public List<StationReportList> list;

        public static class StationReportList{

            public int r_id;
            public String startTime;
            public String endTime;
            public String saveTime;
            public String fileUrl;
        }
    }
}
