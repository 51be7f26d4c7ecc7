/*
 * Carries a status code, a message and a list of model id, name and description entries.
 */
package com.fentevik.internet_of_things.bean.flowmeter;

import java.util.List;

public class FlowModelBean {

    public int code;
    public String msg;
    public List<FlowModelList> data;

    public static class FlowModelList {

        public String model_id;
        public String model_name;
        public String model_desc;
    }
}
