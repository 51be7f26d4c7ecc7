/*
 * Carries a status code, a message and a single record with an int id and a name.
 */
package com.fentevik.internet_of_things.bean.flowmeter;

public class NewFlowDetailBean {

    public int code;
    public String msg;
    public NewFlowDetail data;

    public static class NewFlowDetail {

        public int id;
        public String name;
    }
}
