/*
 * Carries a status code, a message and a list of brand_id and brand_name pairs.
 */
package com.fentevik.internet_of_things.bean.flowmeter;

import java.util.List;

public class FlowBrandBean {

    public int code;
    public String msg;
    public List<FlowBrandList> data;

    public static class FlowBrandList {

        public String brand_id;
        public String brand_name;
    }
}
