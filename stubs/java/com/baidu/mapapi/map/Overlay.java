package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's overlay on the map (an outside map renderer, not rebuilt).
 */
public abstract class Overlay {
}
