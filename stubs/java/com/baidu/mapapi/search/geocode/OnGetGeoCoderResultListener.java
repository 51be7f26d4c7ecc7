package com.baidu.mapapi.search.geocode;

/**
 * Stand-in for the Baidu map search's geocoder listener (an outside search service, not rebuilt).
 */
public interface OnGetGeoCoderResultListener {

    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
