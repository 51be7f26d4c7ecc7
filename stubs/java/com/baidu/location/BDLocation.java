package com.baidu.location;

import android.location.Location;

/**
 * Stand-in for the Baidu location SDK's fix (an outside location service, not rebuilt): a fix of
 * android.location handed on.
 */
public class BDLocation {

    private final Location location;

    public BDLocation(Location location) {
        this.location = location;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    /** Accuracy in metres. */
    public float getRadius() {
        return location.getAccuracy();
    }
}
