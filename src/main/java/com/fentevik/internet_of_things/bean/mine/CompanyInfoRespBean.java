/*
 * Carries a status code, a message and a payload with an int canEdit flag, a company block, a
 * personal block, a thumb_suffix string and a list of child manager entries. thumb_suffix appears
 * both at payload level and inside CompanyInfoBean, and the two are separate fields.
 */
package com.fentevik.internet_of_things.bean.mine;

import java.util.List;

public class CompanyInfoRespBean {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {

        public int canEdit;
        public CompanyInfoBean companyInfo;
        public PersonalInfoBean personalInfo;
        public String thumb_suffix;
        public List<ChildManagerBean> childManager;

        public static class CompanyInfoBean {

            public String pic;
            public String thumb_suffix;
            public String manager;
            public String name;
        }

        public static class PersonalInfoBean {

            public String name;
            public String mobile;
            public String departmentName;
        }

        public static class ChildManagerBean {

            public String name;
            public String departmentName;
            /**
             * id is an int here, while StaffListBean in SubManagerRespBean holds its id as a
             * String.
             */
            public int id;
            public String mobile;
        }
    }
}
