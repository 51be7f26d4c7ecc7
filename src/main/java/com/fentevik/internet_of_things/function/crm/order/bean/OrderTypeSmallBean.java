/*
 * Built through one constructor that sets a title, an int status_id and the starting selection
 * flag; all fields stay public and can be changed.
 */
package com.fentevik.internet_of_things.function.crm.order.bean;

public class OrderTypeSmallBean {

    public String title;
    public int status_id;
    public boolean isSelect;


    public OrderTypeSmallBean(String title, int status_id, boolean isSelect) {
        this.title = title;
        this.status_id = status_id;
        this.isSelect = isSelect;
    }
}
