package com.fentevik.internet_of_things.bean.airdevice;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply of compressor/getModel: the models of one brand. The list and its entries travel
 * between screens as Serializable extras ("airModelList", "airModel").
 */
public class AirModleBean {

    public int code;
    public String msg;
    /**
     * ArrayList is Serializable, which lets the list go into an Intent extra as it is.
     */
    public ArrayList<AirModle> data;

    /**
     * A model_id of 0 marks a custom model, which is sent by name (modelDiy); isSelect is kept
     * locally by the pickers.
     */
    public static class AirModle implements Serializable {
        public int model_id;
        public String model_name;
        public boolean isSelect;
    }
}
