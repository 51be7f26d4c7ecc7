package com.baidu.mapapi.search.core;

/**
 * Stand-in for the Baidu map search's city entry (an outside search service, not rebuilt).
 */
public class CityInfo {
    public String city;
}
