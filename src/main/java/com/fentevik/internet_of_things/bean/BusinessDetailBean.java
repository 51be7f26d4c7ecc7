/*
 * Holds one business record's detail together with the choice lists for industry, level, customer
 * type and source, under a code and msg envelope. The info object keeps several values twice, as a
 * display string and an int id, such as industry with industryID, source with sourceID and
 * followName with followID, so a change must update both.
 */
package com.fentevik.internet_of_things.bean;

import java.util.List;

public class BusinessDetailBean {

    public int code;
    public String msg;
    public BusinessDetail data;

    public static class BusinessDetail {

        public BusinessDetailInfo info;
        public List<SampleBean2> industryList;
        public List<SampleBean1> levelList;
        public List<SampleBean1> customerType;
        public List<SampleBean1> sourceList;

        public static class BusinessDetailInfo {
            public int id;
            public String name;
            public String companyName;
            public int cid;
            public String followName;
            public int followID;
            public String industry;
            public int industryID;
            public String address;
            public String findTime;
            public String estDealMoney;
            public String estDealTime;
            public int status;
            public String statusName;
            public String source;
            public int sourceID;
            public String level;
            public String projectDifficulty;
            public String buyIntention;
            public String customerType;
            public String competitorInfo;
            public String deviceStatus;
            /**
             * Each picture entry carries a key plus two URL strings, thumbUrl and url; the list is
             * null, not empty, when never set.
             */
            public List<BusinessPic> pic;
            public static class BusinessPic {
                public String key;
                public String thumbUrl;
                public String url;
            }
        }
    }
}
