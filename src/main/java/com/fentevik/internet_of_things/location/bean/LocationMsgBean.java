package com.fentevik.internet_of_things.location.bean;

import java.io.Serializable;

/**
 * A point to show on the map: its coordinates and what it is (an address or a customer's name).
 */
public class LocationMsgBean implements Serializable {
    public double lat;
    public double lon;
    /**
     * Null until the reverse lookup finds a place; then it is the first place's address.
     */
    public String address;
}
