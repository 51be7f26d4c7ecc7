package com.fentevik.internet_of_things.bean;

import java.io.Serializable;

/**
 * Serializable wrapper. UserBeanDetail also implements Serializable, so a non-null data can be
 * serialized.
 */
public class InviteInfoBean implements Serializable{

    public int code;
    public UserBeanDetail data;
    public String msg;

    public static class UserBeanDetail implements Serializable {

        public int isExist;
        public String messageId;
        public String mobile;
        public String message;
    }
}
