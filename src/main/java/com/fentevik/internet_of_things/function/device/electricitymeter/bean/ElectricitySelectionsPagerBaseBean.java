/*
 * Empty Serializable supertype that ElectricityDetailMsgPagerBean extends, giving pager argument
 * beans one common type.
 */
package com.fentevik.internet_of_things.function.device.electricitymeter.bean;

import java.io.Serializable;

//电能表页面参数的基类
@SuppressWarnings("serial")
public class ElectricitySelectionsPagerBaseBean implements Serializable {

    public ElectricitySelectionsPagerBaseBean() {
        super();
    }

}
