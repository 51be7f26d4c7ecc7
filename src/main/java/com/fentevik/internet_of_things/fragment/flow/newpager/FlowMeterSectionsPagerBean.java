/*
 * Serializable description of one pager tab (title, a cid string and an integer type), handed to
 * each list page inside a Bundle.
 */
package com.fentevik.internet_of_things.fragment.flow.newpager;

import java.io.Serializable;

public class FlowMeterSectionsPagerBean implements Serializable {
    public String title;
    public String cid;
    public int type;

    public FlowMeterSectionsPagerBean(String title, String cid, int type){
        this.title = title;
        this.cid = cid;
        this.type = type;
    }
}
