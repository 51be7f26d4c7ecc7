/*
 * Power-switch permission response giving a status tip, has_power and apply_status codes and the
 * compressor id.
 */
package com.fentevik.internet_of_things.bean.airdevice;

public class OnOffPowerBean {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {

        public String apply_status_tip;
        public int has_power;
        public int apply_status;
        public int compressor_id;
    }
}
