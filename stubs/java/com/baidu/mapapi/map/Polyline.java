package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's line on the map (an outside map renderer, not rebuilt). The
 * app draws no lines; the type is named by click handlers.
 */
public class Polyline extends Overlay {
}
