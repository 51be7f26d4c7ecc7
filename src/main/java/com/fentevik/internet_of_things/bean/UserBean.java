/*
 * Holds a user response. UserBeanDetail carries account fields such as ids, contact data, a token
 * and several int flags.
 */
package com.fentevik.internet_of_things.bean;

public class UserBean {

    public int code;
    public UserBeanDetail data;
    public String msg;

    public static class UserBeanDetail {

        public String userid;
        public String username;
        public int level;
        public String mobile;
        public String email;
        public String headPicUrl;
        public String yzmUrl;
        public int status;
        public int isYzm;
        public String token;
        /**
         * Starts at 1 rather than 0, so an instance whose value is never set reads as 1.
         */
        public int is_experience_user=1;
        public int firstTime;
        public String showMobile;
        public String tips;
        public int hasInvite;
        public String areaCode;
        public int open_sms_power;
    }
}
