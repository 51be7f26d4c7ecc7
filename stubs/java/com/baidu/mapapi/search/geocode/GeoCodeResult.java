package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu map search's address-to-point result (an outside search service, not
 * rebuilt). The app makes no such search.
 */
public class GeoCodeResult extends SearchResult {
}
