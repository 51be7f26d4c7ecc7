package com.baidu.mapapi.search.core;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Part of the Baidu map search stand-in (an outside search service, not rebuilt): asks
 * android.location.Geocoder, where the device has one, and answers on the main thread with what
 * it found, or with an empty list.
 */
public class Geocoding {

    private static final int MAX_RESULTS = 10;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface Callback {
        void onAddresses(List<Address> addresses);
    }

    /** Places named by the text; empty text finds nothing. */
    public static void byName(final String name, final Callback callback) {
        final Geocoder geocoder = geocoder();
        if (geocoder == null || name == null || name.trim().isEmpty()) {
            answer(callback, null);
        } else if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocationName(name, MAX_RESULTS, listener(callback));
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<Address> found = null;
                    try {
                        found = geocoder.getFromLocationName(name, MAX_RESULTS);
                    } catch (Exception e) {
                        // no result
                    }
                    answer(callback, found);
                }
            }).start();
        }
    }

    /** Places at or near the point. */
    public static void byPoint(final double latitude, final double longitude, final Callback callback) {
        final Geocoder geocoder = geocoder();
        if (geocoder == null) {
            answer(callback, null);
        } else if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocation(latitude, longitude, MAX_RESULTS, listener(callback));
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<Address> found = null;
                    try {
                        found = geocoder.getFromLocation(latitude, longitude, MAX_RESULTS);
                    } catch (Exception e) {
                        // no result
                    }
                    answer(callback, found);
                }
            }).start();
        }
    }

    /** The first address line, else the place's name. */
    public static String line(Address address) {
        return address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : address.getFeatureName();
    }

    private static Geocoder geocoder;
    private static Context geocoderContext;

    /** The app's one Geocoder (a test sets its answers), or null when the device has none. */
    public static synchronized Geocoder geocoder() {
        Context context = BMapManager.getContext();
        if (!Geocoder.isPresent() || context == null) {
            return null;
        }
        if (context != geocoderContext) {
            geocoder = new Geocoder(context);
            geocoderContext = context;
        }
        return geocoder;
    }

    private static Geocoder.GeocodeListener listener(final Callback callback) {
        return new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(List<Address> addresses) {
                answer(callback, addresses);
            }

            @Override
            public void onError(String message) {
                answer(callback, null);
            }
        };
    }

    private static void answer(final Callback callback, final List<Address> found) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onAddresses(found == null ? Collections.<Address>emptyList() : new ArrayList<>(found));
            }
        });
    }
}
