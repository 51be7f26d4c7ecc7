package com.baidu.mapapi.search.sug;

import android.location.Address;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Geocoding;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map search's suggestion search (an outside search service, not
 * rebuilt): the keyword, with the city when one is given, is looked up by name with
 * android.location.Geocoder, and the places found come back on the main thread (none when the
 * device's geocoder finds nothing).
 */
public class SuggestionSearch {

    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        if (option == null || TextUtils.isEmpty(option.keyword)) {
            return false;
        }
        String query = TextUtils.isEmpty(option.city) ? option.keyword : option.keyword + ", " + option.city;
        Geocoding.byName(query, new Geocoding.Callback() {
            @Override
            public void onAddresses(List<Address> addresses) {
                List<SuggestionResult.SuggestionInfo> suggestions = new ArrayList<>();
                for (Address address : addresses) {
                    SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                    info.key = address.getFeatureName() != null ? address.getFeatureName() : Geocoding.line(address);
                    info.city = address.getLocality() != null ? address.getLocality() : "";
                    info.district = address.getSubLocality() != null ? address.getSubLocality() : "";
                    if (address.hasLatitude() && address.hasLongitude()) {
                        info.pt = new LatLng(address.getLatitude(), address.getLongitude());
                    }
                    suggestions.add(info);
                }
                if (listener != null) {
                    listener.onGetSuggestionResult(new SuggestionResult(suggestions));
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
