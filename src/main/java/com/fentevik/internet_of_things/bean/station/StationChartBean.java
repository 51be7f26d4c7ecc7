/*
 * Models a paged list of saved charts, each with its station, name, timestamps and the device
 * fields it plots.
 */
package com.fentevik.internet_of_things.bean.station;

import java.util.List;

/**
 * @ des  图表列表
 */
public class StationChartBean {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {
        public int pageNum;
        public int count;
        public List<ListBean> list;

        public static class ListBean {

            public String id;
            public String station_id;
            public String chart_name;
            public String addtime;
            public String utime;
            public List<ChartParamsBean> chart_params;

            /**
             * Same fields as AddChartParamBean's ChartParamsBean except mod_position, and not
             * Serializable, so one cannot stand in for the other.
             */
            public static class ChartParamsBean {

                public String type_name;
                public int p_type;
                public String field_name;// 变量名
                public String field_desc;// 变量名注释
                public int p_id;
                public String show_unit;
                public String p_name;
            }
        }
    }
}
