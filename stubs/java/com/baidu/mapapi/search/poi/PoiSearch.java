package com.baidu.mapapi.search.poi;

/**
 * Stand-in for the Baidu map search's place search (an outside search service, not rebuilt). The
 * app only registers its listener; it starts no place search.
 */
public class PoiSearch {

    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }
}
