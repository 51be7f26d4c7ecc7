/*
 * Holds a title and a cid for one pager section, plus either an int type or a String status. Each
 * constructor fills only one of the two and leaves the other 0 or null.
 */
package com.fentevik.internet_of_things.function.device.electricitymeter.bean;

import java.io.Serializable;

public class ElectricityMeterSectionsPagerBean implements Serializable {
    public String title;
    public String cid;
    public String status;
    public int type;

    public ElectricityMeterSectionsPagerBean(String title, String cid, int type) {
        this.title = title;
        this.cid = cid;
        this.type = type;
    }

    public ElectricityMeterSectionsPagerBean(String title, String cid, String status) {
        this.title = title;
        this.cid = cid;
        this.status = status;
    }
}
