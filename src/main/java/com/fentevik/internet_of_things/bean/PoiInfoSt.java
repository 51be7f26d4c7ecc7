/*
 * Wraps a Baidu map search PoiInfo with an isSelect flag.
 */
package com.fentevik.internet_of_things.bean;

import com.baidu.mapapi.search.core.PoiInfo;

import java.io.Serializable;

public class PoiInfoSt implements Serializable {
    public boolean isSelect;
    public PoiInfo poiInfo;
}
