package com.baidu.mapapi.search.poi;

/**
 * Stand-in for the Baidu map search's place search listener (an outside search service, not
 * rebuilt).
 */
public interface OnGetPoiSearchResultListener {

    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);

    void onGetPoiIndoorResult(PoiIndoorResult result);
}
