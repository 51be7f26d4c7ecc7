/*
 * Asks for one position fix. It uses the cached last known fix at once, or else registers itself
 * for updates on the main looper. onLocationChanged drops that registration before saving the
 * coordinates and starting an asynchronous reverse geocode. The geocode callback fills in the
 * address, saves city and address, and then reports to the listener, so the address callbacks
 * always come after onLatitudeListener. Call setIsFirstSet(true) before startLocation if the point
 * callback is wanted.
 */
package com.fentevik.internet_of_things.location.helper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.fentevik.internet_of_things.constants.LocationConstans;
import com.fentevik.internet_of_things.location.bean.LocationMsgBean;
import com.fentevik.internet_of_things.utils.SharedPreferencesUtils;

/**
 * Takes one fix of the device's position (the network provider before GPS, the last known fix
 * when there is one) and keeps it, as strings, under LocationConstans' keys, which the requests
 * and the address picker read; then looks up its city and address. The listener, when given,
 * hears the point (onLatitudeListener, for the first fix when setIsFirstSet(true)), the address,
 * and all of it as JSON (a LocationMsgBean). Without a location permission or provider nothing
 * happens.
 */
public class LocationHelper implements LocationListener {

    /**
     * onLatitudeListener fires only for the first fix while the flag is set. onAddressListener
     * fires only when an address was found, and onLocationListener fires after every geocode
     * result.
     */
    public interface OnLocationListener {
        void onLocationListener(String json);

        void onLatitudeListener(double latitude, double longitude);

        void onAddressListener(String address);
    }

    /**
     * Holding the application context keeps the helper from holding the Activity that made it.
     */
    private final Context context;
    private final OnLocationListener listener;
    /**
     * A one-shot flag: onLocationChanged clears it after reporting the first point.
     */
    private boolean isFirstSet;
    /**
     * Assigned in startLocation; onLocationChanged uses it to end the update registration.
     */
    private LocationManager locationManager;

    public LocationHelper(Context context, OnLocationListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public void setIsFirstSet(boolean isFirstSet) {
        this.isFirstSet = isFirstSet;
    }

    public void startLocation() {
        // The method stops only when both permissions are denied; either one granted is enough to
        // go on.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider;
        // If neither provider is enabled, the method returns and the listener hears nothing.
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        } else {
            return;
        }
        try {
            // A cached fix is taken however old it is, which avoids waiting for a new one.
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null) {
                onLocationChanged(last);
            } else {
                // With a minimum time and distance of 0, the first update arrives as soon as
                // possible. onLocationChanged then unregisters, so only one fix is handled, on the
                // main thread.
                locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // the permission was taken back meanwhile
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Removing first stops later fixes from repeating the save and geocode. On the last-known
        // path nothing is registered, so this does nothing there.
        locationManager.removeUpdates(this);
        final LocationMsgBean bean = new LocationMsgBean();
        bean.lat = location.getLatitude();
        bean.lon = location.getLongitude();
        // Coordinates are stored as text, e.g. 31.23 is saved as "31.23".
        SharedPreferencesUtils.saveParam(context, LocationConstans.LOCATION_LATITUDE, String.valueOf(bean.lat));
        SharedPreferencesUtils.saveParam(context, LocationConstans.LOCATION_LONGITUDE, String.valueOf(bean.lon));
        if (isFirstSet) {
            isFirstSet = false;
            if (listener != null) {
                listener.onLatitudeListener(bean.lat, bean.lon);
            }
        }
        // A new GeoCoder is made for each fix; its answer arrives later on the callback below.
        GeoCoder geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // Only the first POI is used. With no POI list, the stored city and address keep
                // their old values and bean.address stays null.
                if (result.getPoiList() != null && !result.getPoiList().isEmpty()) {
                    bean.address = result.getPoiList().get(0).address;
                    String city = result.getPoiList().get(0).city;
                    // Null values are saved as empty strings.
                    SharedPreferencesUtils.saveParam(context, LocationConstans.LOCATION_CITY, city == null ? "" : city);
                    SharedPreferencesUtils.saveParam(context, LocationConstans.LOCATION_POI, bean.address == null ? "" : bean.address);
                }
                if (listener != null) {
                    if (bean.address != null) {
                        listener.onAddressListener(bean.address);
                    }
                    // This is sent even when no address was found; the JSON then holds only the
                    // coordinates.
                    listener.onLocationListener(JSON.toJSONString(bean));
                }
            }
        });
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(bean.lat, bean.lon)));
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
