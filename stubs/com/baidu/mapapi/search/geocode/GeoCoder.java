// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.geocode.GeoCoder (not served): hands
// reverse geocoding on to the android.location.Geocoder that SDKInitializer.initialize made, and
// reports the result on the main thread.
package com.baidu.mapapi.search.geocode;

import android.icu.util.Region;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** False when there is no point, no initialised SDK or no geocoder on this device. */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        Geocoder geocoder = SDKInitializer.getGeocoder();
        if (option == null || option.location == null || geocoder == null || !Geocoder.isPresent()) {
            return false;
        }
        LatLng point = option.location;
        ReverseGeoCodeResult result;
        try {
            // Android's Geocoder.getFromLocation blocks until the lookup ends, so reverseGeoCode
            // waits on the calling thread and only the listener call is posted. The Baidu SDK's
            // reverseGeoCode returns at once and looks the point up in the background.
            List<Address> addresses = geocoder.getFromLocation(point.latitude, point.longitude, 10);
            result = addresses == null || addresses.isEmpty()
                    ? new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND)
                    : toResult(point, addresses);
        } catch (IOException | IllegalArgumentException e) {
            result = new ReverseGeoCodeResult(SearchResult.ERRORNO.NETWORK_ERROR);
        }
        final ReverseGeoCodeResult answer = result;
        handler.post(() -> {
            if (listener != null) {
                listener.onGetReverseGeoCodeResult(answer);
            }
        });
        return true;
    }

    private static ReverseGeoCodeResult toResult(LatLng point, List<Address> addresses) {
        Address first = addresses.get(0);
        ReverseGeoCodeResult.AddressComponent component = new ReverseGeoCodeResult.AddressComponent();
        component.countryName = first.getCountryName();
        component.city = first.getLocality() != null ? first.getLocality() : first.getAdminArea();
        if (first.getCountryCode() != null) {
            try {
                component.countryCode = Region.getInstance(first.getCountryCode()).getNumericCode();
            } catch (IllegalArgumentException e) {
                component.countryCode = -1;
            }
        }
        List<PoiInfo> pois = new ArrayList<>();
        for (Address address : addresses) {
            PoiInfo poi = new PoiInfo();
            poi.address = addressLine(address);
            poi.name = address.getFeatureName() != null ? address.getFeatureName() : poi.address;
            poi.location = address.hasLatitude() && address.hasLongitude()
                    ? new LatLng(address.getLatitude(), address.getLongitude()) : point;
            pois.add(poi);
        }
        return new ReverseGeoCodeResult(addressLine(first), point, component, pois);
    }

    static String addressLine(Address address) {
        if (address.getMaxAddressLineIndex() >= 0) {
            return address.getAddressLine(0);
        }
        StringBuilder sb = new StringBuilder();
        for (String part : new String[]{address.getThoroughfare(), address.getLocality(), address.getCountryName()}) {
            if (part != null) {
                sb.append(sb.length() > 0 ? ", " : "").append(part);
            }
        }
        return sb.toString();
    }
}
