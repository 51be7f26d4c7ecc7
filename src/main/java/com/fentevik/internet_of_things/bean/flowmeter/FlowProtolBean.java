/*
 * Carries a status code, a message and a list of entries, each holding protol_id, protol_name and
 * protol_desc.
 */
package com.fentevik.internet_of_things.bean.flowmeter;

import java.util.List;

public class FlowProtolBean {

    public int code;
    public String msg;
    public List<FlowProtolList> data;

    public static class FlowProtolList {

        public String protol_id;
        public String protol_name;
        public String protol_desc;
    }
}
