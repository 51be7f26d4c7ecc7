package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's overlay description (an outside map renderer, not rebuilt).
 */
public abstract class OverlayOptions {

    abstract Overlay newOverlay();
}
