/*
 * Serializable holder of three strings, with an empty constructor and one that sets all three.
 */
package com.fentevik.internet_of_things.function.mine.bean;

import java.io.Serializable;

public class ThermalFlowMeterParameterBean implements Serializable {

    public String  type;
    public String  title;
    public String  extend_type;

    public ThermalFlowMeterParameterBean() { }

    /**
     * Takes title first, then type, unlike the field order, so callers must pass arguments in this
     * order.
     */
    public ThermalFlowMeterParameterBean(String  title, String  type, String extend_type) {
        this.title = title;
        this.type = type;
        this.extend_type = extend_type;
    }
}
