/*
 * Draws no tiles: onDraw projects each Marker from the map's centre and zoom, drawing its icon
 * bottom-centred or a red dot, plus a blue my-location dot.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's map view (an outside map renderer, not rebuilt): a plain view
 * with no map tiles that draws its BaiduMap's markers and my-location point around the centre,
 * at the scale of the zoom level.
 */
public class MapView extends View {

    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE8, 0xEC, 0xE0));
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Empty here, like the lifecycle calls below, which in the SDK pause, resume and free the map.
     */
    public void showZoomControls(boolean show) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        MapStatus status = map.getMapStatus();
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Marker && ((Marker) overlay).getPosition() != null) {
                Marker marker = (Marker) overlay;
                float[] p = project(status, marker.getPosition());
                if (marker.getIcon() != null) {
                    Bitmap icon = marker.getIcon().getBitmap();
                    canvas.drawBitmap(icon, p[0] - icon.getWidth() / 2f, p[1] - icon.getHeight(), null);
                } else {
                    paint.setColor(Color.RED);
                    canvas.drawCircle(p[0], p[1], 8 * getResources().getDisplayMetrics().density, paint);
                }
            }
        }
        MyLocationData me = map.getLocationData();
        if (me != null) {
            float[] p = project(status, new LatLng(me.latitude, me.longitude));
            paint.setColor(Color.BLUE);
            canvas.drawCircle(p[0], p[1], 6 * getResources().getDisplayMetrics().density, paint);
        }
    }

    /** Screen point of a coordinate: Web Mercator, 256 dp per world at zoom 0. */
    private float[] project(MapStatus status, LatLng point) {
        double scale = 256 * Math.pow(2, status.zoom) * getResources().getDisplayMetrics().density;
        double dx = (point.longitude - status.target.longitude) / 360 * scale;
        double dy = (mercator(status.target.latitude) - mercator(point.latitude)) / (2 * Math.PI) * scale;
        return new float[]{(float) (getWidth() / 2.0 + dx), (float) (getHeight() / 2.0 + dy)};
    }

    private static double mercator(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }
}
