/*
 * Carries a status code, a message and a user payload: a company block, status and level as ints,
 * identity and contact strings, a token string, a firstTime int and an email_verified int.
 */
package com.fentevik.internet_of_things.bean.mine;

public class UserCenterRespBean {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {

        public CompanyDetailBean companyDetail;
        public int status;
        public String username;
        public String userid;
        public int level;
        public String token;
        public int firstTime;
        public String mobile;
        public String email;
        public String headPicUrl;
        public String showMobile;
        public String areaCode;
        public int email_verified;

        /**
         * Has the same four fields as CompanyInfoBean in CompanyInfoRespBean, but it is a separate
         * type, so neither can be assigned to the other.
         */
        public static class CompanyDetailBean {

            public String pic;
            public String thumb_suffix;
            public String manager;
            public String name;
        }
    }
}
