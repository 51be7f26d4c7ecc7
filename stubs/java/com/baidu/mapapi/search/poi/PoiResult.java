package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map search's place search result (an outside search service, not
 * rebuilt). The app starts no place search, so none is made.
 */
public class PoiResult extends SearchResult {

    private final List<PoiInfo> pois = new ArrayList<>();
    private final List<CityInfo> cities = new ArrayList<>();

    public List<PoiInfo> getAllPoi() {
        return pois;
    }

    public List<CityInfo> getSuggestCityList() {
        return cities;
    }
}
