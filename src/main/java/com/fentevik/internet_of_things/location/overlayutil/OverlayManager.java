package com.fentevik.internet_of_things.location.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * Puts a group of overlays on a map and frames them: the subclass gives the overlays and handles
 * taps on its markers and lines.
 */
public abstract class OverlayManager {

    /** The zoom for a single point. */
    private static final float MAX_ZOOM = 18;

    protected final BaiduMap mBaiduMap;

    public OverlayManager(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    public abstract List<OverlayOptions> getOverlayOptions();

    public abstract boolean onMarkerClick(Marker marker);

    public abstract boolean onPolylineClick(Polyline polyline);

    public final void addToMap() {
        List<OverlayOptions> options = getOverlayOptions();
        // With no overlays, nothing is added.
        if (options == null) {
            return;
        }
        for (OverlayOptions option : options) {
            mBaiduMap.addOverlay(option);
        }
    }

    /**
     * Centres the map on the markers' bounds, at the closest zoom that shows them all (zoom z
     * shows 360 / 2^z degrees across 256 dp).
     */
    public final void zoomToSpan() {
        List<OverlayOptions> options = getOverlayOptions();
        // The bounds start inverted, so the first marker sets all four.
        double north = -90, south = 90, east = -180, west = 180;
        boolean any = false;
        if (options != null) {
            for (OverlayOptions option : options) {
                // Only markers with a position count; lines and other overlays do not widen the
                // frame.
                if (option instanceof MarkerOptions && ((MarkerOptions) option).getPosition() != null) {
                    LatLng p = ((MarkerOptions) option).getPosition();
                    north = Math.max(north, p.latitude);
                    south = Math.min(south, p.latitude);
                    east = Math.max(east, p.longitude);
                    west = Math.min(west, p.longitude);
                    any = true;
                }
            }
        }
        if (!any) {
            return;
        }
        double span = Math.max(east - west, north - south);
        // Example: a span of 0.5 degrees gives 360 / 0.5 = 720, log2 ≈ 9.49, so zoom 9. A zero
        // span (one point) takes MAX_ZOOM and avoids dividing by zero. Small spans are capped at
        // 18.
        float zoom = span <= 0 ? MAX_ZOOM : (float) Math.min(MAX_ZOOM, Math.floor(Math.log(360 / span) / Math.log(2)));
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                .target(new LatLng((north + south) / 2, (east + west) / 2)).zoom(zoom).build()));
    }
}
