/*
 * Holds a customer detail response. UserMsgDetail pairs the customer record UserMsg with option
 * lists for level, status, value and industry, plus follower settings. Only UserMsg and its
 * FollowsBean implement Serializable, so the record can be serialized apart from the rest of the
 * response.
 */
package com.fentevik.internet_of_things.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserMsgBean {

    public int code;
    public UserMsgDetail data;
    public String msg;

    public static class UserMsgDetail {

        public UserMsg info;
        public int isShowFollows;
        public int followsLimit;
        /**
         * levelList, userStatusList and userValueList use SampleBean1 items, while industryList
         * uses SampleBean2.
         */
        public List<SampleBean1> levelList;
        public List<SampleBean1> userStatusList;
        public List<SampleBean2> industryList;
        public List<SampleBean1> userValueList;

        public static class UserMsg implements Serializable{

            public int id;
            public String username;    //客户名称
            public String mobile;       //联系方式
            public String phone;       //固话
            public String address;     //地址
            public String lon;
            public String lat;
            public String city;
            /**
             * Several values come as a pair of text and id: levelName with level, userStatus with
             * userStatusID, userValue with userValueID and industry with industryID.
             */
            public int level;
            public String levelName;
            public String userStatus;
            public int userStatusID;
            public String userValue;
            public int userValueID;
            public int status;
            public String followUp;
            public String followUpTime;
            public String industry;
            public int industryID;
            public String visitTime;
            public String visitor;
            /**
             * Each FollowsBean carries an id and a name as strings.
             */
            public ArrayList<FollowsBean> follows;
            public String tip;
            public String remark;
            public String job;       //联系人职位
            //类似于地址
            public String name;

            public static class FollowsBean implements Serializable{

                public String id;
                public String name;
            }
        }
    }
}
