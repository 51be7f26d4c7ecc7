/*
 * Built only through its six-argument constructor, which copies each argument into the matching
 * public field; there is no no-argument constructor.
 */
package com.fentevik.internet_of_things.function.crm.order.bean;

public class OrderTypeBean {

    public String title;
    public String device_id;
    public int cid;
    public int st;
    public int status;
    public int type;


    /**
     * Argument order differs from field order: cid comes before device_id.
     */
    public OrderTypeBean(String title, int cid, String device_id, int st, int status, int type) {
        this.title = title;
        this.cid = cid;
        this.device_id = device_id;
        this.st = st;
        this.status = status;
        this.type = type;

    }
}
