// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.sug.SuggestionSearch (not served):
// hands the keyword on to the android.location.Geocoder that SDKInitializer.initialize made and
// reports the matches on the main thread. Android's geocoder takes no city, so the option's city
// does not narrow the search.
package com.baidu.mapapi.search.sug;

import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
    private OnGetSuggestionResultListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        Geocoder geocoder = SDKInitializer.getGeocoder();
        if (option == null || TextUtils.isEmpty(option.keyword) || geocoder == null || !Geocoder.isPresent()) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            geocoder.getFromLocationName(option.keyword, 10, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    report(toResult(option.keyword, addresses));
                }

                @Override
                public void onError(String errorMessage) {
                    report(new SuggestionResult(SearchResult.ERRORNO.NETWORK_ERROR, new ArrayList<>()));
                }
            });
        } else {
            // Below Android 13 getFromLocationName blocks, so requestSuggestion waits on the
            // calling thread before it returns true. The Baidu SDK's requestSuggestion returns at
            // once and searches in the background.
            try {
                report(toResult(option.keyword, geocoder.getFromLocationName(option.keyword, 10)));
            } catch (IOException | IllegalArgumentException e) {
                report(new SuggestionResult(SearchResult.ERRORNO.NETWORK_ERROR, new ArrayList<>()));
            }
        }
        return true;
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    private void report(SuggestionResult result) {
        handler.post(() -> {
            if (listener != null) {
                listener.onGetSuggestionResult(result);
            }
        });
    }

    private static SuggestionResult toResult(String keyword, List<Address> addresses) {
        List<SuggestionResult.SuggestionInfo> infos = new ArrayList<>();
        if (addresses != null) {
            for (Address address : addresses) {
                SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                info.key = address.getFeatureName() != null ? address.getFeatureName() : keyword;
                info.city = address.getLocality() != null ? address.getLocality() : "";
                info.district = address.getSubLocality() != null ? address.getSubLocality() : "";
                if (address.hasLatitude() && address.hasLongitude()) {
                    info.pt = new LatLng(address.getLatitude(), address.getLongitude());
                }
                infos.add(info);
            }
        }
        return new SuggestionResult(infos.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND
                : SearchResult.ERRORNO.NO_ERROR, infos);
    }
}
