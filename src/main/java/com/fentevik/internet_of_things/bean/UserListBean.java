/*
 * Holds one page of a customer list. UserList gives total, pageNum, an isShowTable flag, the
 * entries and sort options. Every level implements Serializable, and the sort options reuse
 * BusinessBean's sort type.
 */
package com.fentevik.internet_of_things.bean;

import java.io.Serializable;
import java.util.List;

public class UserListBean implements Serializable {

    public int code;
    public UserList data;
    public String msg;

    public static class UserList implements Serializable{

        public int total;
        public int pageNum;
        public int isShowTable;
        public List<UserListDetail> list;
        public List<BusinessBean.Business.BusinessSortBean> sortList;

        public static class UserListDetail implements Serializable {

            public int id;
            public String industry;
            public String userStatus;
            public String userValue;
            public String followUpTime;
            public int status;
            public String statusTip;
            public String subTip;
            public String username;
            public String followUpUser;
            public String color;
            public String description;

            /**
             * A mutable selection flag kept alongside the customer data.
             */
            public boolean isSelect;
            /**
             * Joins id and description with no separator between them. For example, id 5 and
             * description "abc" give "id=5description=abc", and a null description ends the text
             * with "description=null".
             */
            @Override
            public String toString() {
                return "id="+id+"description="+description;
            }
        }
    }
}
