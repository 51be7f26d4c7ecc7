/*
 * Carries a status code, a message and a paged list, with a count and page number, of entries that
 * each hold a start date string and an end date string.
 */
package com.fentevik.internet_of_things.bean.flowmeter;

import java.util.List;

public class FlowReportListBean {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {

        public int count;
        public int pageNum;
        public List<ListBean> list;

        public static class ListBean {

            public String startDate;
            public String endDate;
        }
    }
}
