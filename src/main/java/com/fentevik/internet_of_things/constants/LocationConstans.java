/*
 * String names for latitude, longitude, city and current-address values; LOCATION_POI alone is not
 * final.
 */
package com.fentevik.internet_of_things.constants;

public class LocationConstans {
    //纬度
    public static final String LOCATION_LATITUDE = "location_latitude";
    //经度
    public static final String LOCATION_LONGITUDE = "location_longitude";
    //城市
    public static final String LOCATION_CITY = "location_city";
    //当前地址
    public static String LOCATION_POI = "poi";
}
