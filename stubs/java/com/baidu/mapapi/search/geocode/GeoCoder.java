package com.baidu.mapapi.search.geocode;

import android.location.Address;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Geocoding;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map search's geocoder (an outside search service, not rebuilt): a point
 * is looked up with android.location.Geocoder and the places found come back, on the main thread,
 * as a ReverseGeoCodeResult (empty when the device's geocoder finds nothing).
 */
public class GeoCoder {

    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.location == null) {
            return false;
        }
        final LatLng point = option.location;
        Geocoding.byPoint(point.latitude, point.longitude, new Geocoding.Callback() {
            @Override
            public void onAddresses(List<Address> addresses) {
                List<PoiInfo> pois = new ArrayList<>();
                for (Address address : addresses) {
                    PoiInfo poi = new PoiInfo();
                    poi.name = address.getFeatureName() != null ? address.getFeatureName() : Geocoding.line(address);
                    poi.address = Geocoding.line(address);
                    poi.city = address.getLocality();
                    poi.location = address.hasLatitude() && address.hasLongitude()
                            ? new LatLng(address.getLatitude(), address.getLongitude()) : point;
                    pois.add(poi);
                }
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(pois));
                }
            }
        });
        return true;
    }

    /** Releases the search: results still on their way are no longer handed to the listener. */
    public void destroy() {
        listener = null;
    }
}
