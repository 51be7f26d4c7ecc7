package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

/**
 * Stand-in for the Baidu map search's place (an outside search service, not rebuilt).
 */
public class PoiInfo implements Serializable {
    public String name;
    public String address;
    public String city;
    public LatLng location;
}
