package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu map search's indoor result (an outside search service, not rebuilt).
 */
public class PoiIndoorResult extends SearchResult {
}
