/*
 * Holds a nearby customer list. DataBean gives a count and ListBean entries with value, distance,
 * id, name and coordinates as strings, plus a VisitBean with actTime and visitor.
 */
package com.fentevik.internet_of_things.bean;

import java.util.List;

public class NearByCustomerRespBean {

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {

        public int count;
        public List<ListBean> list;

        public static class ListBean {

            public String userValue;
            public String distance;
            public VisitBean visit;
            public String id;
            public String username;
            public String lat;
            public String lon;

            public static class VisitBean {

                public String actTime;
                public String visitor;
            }
        }
    }
}
