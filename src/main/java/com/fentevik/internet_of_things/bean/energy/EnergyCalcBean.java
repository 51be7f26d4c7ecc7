/*
 * Response carrying one calculated encon value and its unit, both as Strings.
 */
package com.fentevik.internet_of_things.bean.energy;

public class EnergyCalcBean {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {

        public String encon;
        public String unit;
    }
}
