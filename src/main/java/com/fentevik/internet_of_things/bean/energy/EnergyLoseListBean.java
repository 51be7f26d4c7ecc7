/*
 * Paged list response of encon values, each with a unit, a start and end time and timestamps, and
 * each tied to a p_id.
 */
package com.fentevik.internet_of_things.bean.energy;

import java.util.List;

public class EnergyLoseListBean {

    public int code;
    public String msg;
    /**
     * Typed as EnergyLseDataBean, which holds count, pageNum and the entries.
     */
    public EnergyLseDataBean data;

    public static class EnergyLseDataBean {

        public int count;
        public int pageNum;
        public List<ListBean> list;

        public static class ListBean {

            public String id;
            public String p_id;
            public String encon;
            public String unit;
            public String start_time;
            public String end_time;
            public String utime;
            public String addtime;
            public String del;
        }
    }
}
