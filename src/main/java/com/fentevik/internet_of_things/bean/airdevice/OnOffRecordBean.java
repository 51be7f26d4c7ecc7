/*
 * On/off record list response. data is a list of entries with id, type, creation time, n_name and
 * user id, all as Strings.
 */
package com.fentevik.internet_of_things.bean.airdevice;

import java.util.List;

public class OnOffRecordBean {

    public int code;
    public String msg;
    public List<RecordList> data;

    public static class RecordList {

        public String id;
        public String type;
        public String create_time;
        public String n_name;
        public String user_id;
    }
}
