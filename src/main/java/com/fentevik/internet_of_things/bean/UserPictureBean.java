/*
 * Holds a picture list response: a limit count and entries that each give url, thumbUrl and key
 * strings.
 */
package com.fentevik.internet_of_things.bean;

import java.util.List;

public class UserPictureBean {

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {

        public int limit;
        public List<PicBean> pic;

        public static class PicBean {

            public String url;
            public String thumbUrl;
            public String key;
        }
    }
}
