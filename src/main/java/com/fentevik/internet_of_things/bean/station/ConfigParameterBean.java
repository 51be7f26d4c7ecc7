/*
 * Models a list of named double parameters; the bean and DataBean are Serializable and data is an
 * ArrayList, so the whole list can pass through Java serialization.
 */
package com.fentevik.internet_of_things.bean.station;

import java.io.Serializable;
import java.util.ArrayList;

public class ConfigParameterBean implements Serializable {

    public int code;
    public String msg;
    public ArrayList<DataBean> data;

    public static class DataBean implements Serializable {
        public String id;
        public String name;
        public double value;
        public boolean isSelect;

    }
}
