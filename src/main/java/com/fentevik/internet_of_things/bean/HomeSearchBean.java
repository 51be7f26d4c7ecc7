/*
 * Holds search results grouped into HomeSearchData blocks. Each block has a type string, an int
 * isMore flag and its own list of items, whose fields are all strings.
 */
package com.fentevik.internet_of_things.bean;

import java.util.List;

public class HomeSearchBean {

    public int code;
    public String msg;
    public List<HomeSearchData> data;

    public static class HomeSearchData {

        public int isMore;
        public String type;
        public List<HomeSearchList> list;

        public static class HomeSearchList {

            public String id;
            public String pName;
            public String type;
            public String title;
            public String subType;
            public String status;
            public String username;
        }
    }
}
