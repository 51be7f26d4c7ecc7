/*
 * Carries a status code, a message and a list of name and description pairs as plain public
 * fields.
 */
package com.fentevik.internet_of_things.bean.flowmeter;

import java.util.List;

public class AlarmParamsBean {

    public int code;
    public String msg;
    public List<AlarmParams> data;

    public static class AlarmParams {

        public String name;
        public String desc;

    }
}
