/*
 * Holds a version-check response whose data wraps one newVersion record; its fields match
 * AboutUsBean.AboutUs.CheckUpdate, where the 0 and 1 meanings of mustUpdate and hasUpdate are
 * noted.
 */
package com.fentevik.internet_of_things.bean;

public class CheckUpdateRespBean {
    /**
     * code : 200
     * msg :
     * data : {"newVersion":{...}}
     */

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {

        public NewVersionBean newVersion;

        public static class NewVersionBean {

            public int mustUpdate;
            public int hasUpdate;
            public String version;
            public int versionCode;
            public String downloadUrl;
            public String releaseNotes;
        }
    }
}
