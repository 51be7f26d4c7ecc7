/*
 * Holds a title, cid and type as public strings set by the constructor; being Serializable lets an
 * instance travel in an Android Bundle.
 */
package com.fentevik.internet_of_things.fragment.air.newpager;

import java.io.Serializable;

public class AirMeterSectionsPagerBean implements Serializable {
    public String title;
    public String cid;
    public String type;
    public AirMeterSectionsPagerBean(String title, String cid, String type) {
        this.title = title;
        this.cid = cid;
        this.type = type;
    }
}
