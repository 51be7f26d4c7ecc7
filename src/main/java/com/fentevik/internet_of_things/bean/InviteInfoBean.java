package com.fentevik.internet_of_things.bean;

import java.io.Serializable;

/**
 * Serializable wrapper. UserBeanDetail does not implement Serializable, so serializing a non-null
 * data fails.
 */
public class InviteInfoBean implements Serializable{

    public int code;
    public UserBeanDetail data;
    public String msg;

    public static class UserBeanDetail {

        public int isExist;
        public String messageId;
        public String mobile;
        public String message;
    }
}
