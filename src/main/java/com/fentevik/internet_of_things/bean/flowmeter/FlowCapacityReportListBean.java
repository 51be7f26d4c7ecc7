/*
 * Carries a status code, a message and a list of start and end date pairs stored as strings.
 */
package com.fentevik.internet_of_things.bean.flowmeter;

import java.util.List;

public class FlowCapacityReportListBean {

    public int code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean {

        public String start_date;
        public String end_date;
    }
}
