/*
 * Lets the user pick a location on a Google map and returns it to the caller. Once the map is
 * ready it jumps to the freshest device fix. Each time the camera stops, searchNearby asks for
 * places within 1000 metres of the centre, refills the list and clears any pick. A row tap marks
 * that row and stores selectedPlace; the confirm button then returns either that place, built by
 * toPlace with geocoded address parts, or the bare map centre.
 */
package com.valroto.foxapp.ui.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.fox.foxapp.R;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.AddressComponents;
import com.google.android.libraries.places.api.model.Place;
import com.valroto.foxapp.api.ApiManager;
import com.valroto.foxapp.api.model.GoogleNearModel;
import com.valroto.foxapp.ui.adapter.GoogleAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Google map twin of BaiduLocationActivity: places near the map centre are listed through the
 * Places web service each time the map comes to rest, and "sure" returns the picked place as
 * "PoiInfo" (a Place with its id, name, point and country / locality parts) or, with none picked,
 * the map centre as "latlng".
 */
public class GoogleLocationActivity extends BaseActivity {
    private MapView mapView;
    private GoogleMap googleMap;
    private GoogleAdapter adapter;
    /**
     * Backing list for the rows; searchNearby refills it and hands the adapter a copy, while click
     * positions index into this list.
     */
    private final List<GoogleNearModel.ResultsBean> places = new ArrayList<>();
    /**
     * Null until a row is tapped and reset by every new search; it decides which of the two result
     * extras is sent.
     */
    private GoogleNearModel.ResultsBean selectedPlace;
    private Geocoder geocoder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_location);
        setTitleText(getString(R.string.map_get));
        // The Geocoder uses the device locale, so country and locality names come back in that
        // language.
        geocoder = new Geocoder(this, Locale.getDefault());

        RecyclerView recyclerView = findViewById(R.id.rv_google_position);
        adapter = new GoogleAdapter(places);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((a, view, position) -> {
            adapter.setSelectedPosition(position);
            adapter.notifyDataSetChanged();
            selectedPlace = places.get(position);
        });

        mapView = findViewById(R.id.gmapView);
        // MapView needs the host lifecycle forwarded to it, starting with onCreate here and
        // continuing in onResume, onPause and onDestroy below.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(map -> {
            googleMap = map;
            // The idle listener is registered before the first camera move, so that move also
            // triggers the first nearby search.
            googleMap.setOnCameraIdleListener(() -> searchNearby(googleMap.getCameraPosition().target));
            LatLng start = lastKnownLocation();
            // Zoom 15 is used either way; without a fix the camera keeps its current target and
            // only zooms.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(start != null ? start : googleMap.getCameraPosition().target, 15.0f));
        });

        setRightButton(getString(R.string.sure_a13), v -> {
            // Until the map callback has run there is no centre to return, so the tap is ignored.
            if (googleMap == null) {
                return;
            }
            Intent intent = new Intent();
            if (selectedPlace != null) {
                intent.putExtra("PoiInfo", toPlace(selectedPlace));
            } else {
                intent.putExtra("latlng", googleMap.getCameraPosition().target);
            }
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    /** The freshest last fix of any provider, or null without permission or fix. */
    private LatLng lastKnownLocation() {
        // Either fine or coarse permission is enough; with neither granted, no provider is asked.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Location best = null;
        // Only enabled providers are asked, and the fix with the latest timestamp wins; for
        // example, a gps fix at time 2000 beats a network fix at 1500.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best == null ? null : new LatLng(best.getLatitude(), best.getLongitude());
    }

    /**
     * Each camera stop issues a new request and observes its LiveData; a null model, which is how
     * failure arrives, leaves an empty list.
     */
    private void searchNearby(LatLng center) {
        ApiManager.getInstance().getGoogleApi()
                .nearbySearch(center.latitude + "," + center.longitude, 1000, apiKey())
                .observe(this, model -> {
                    // Old results are dropped first, so a failed search shows an empty list rather
                    // than the places from the previous centre.
                    places.clear();
                    if (model != null && model.getResults() != null) {
                        places.addAll(model.getResults());
                    }
                    selectedPlace = null;
                    // -1 clears the highlighted row, to match selectedPlace becoming null.
                    adapter.setSelectedPosition(-1);
                    adapter.setList(new ArrayList<>(places));
                });
    }

    /**
     * Reads the key from the manifest meta-data entry named com.google.android.geo.API_KEY; a
     * missing bundle or a failed lookup yields an empty string.
     */
    private String apiKey() {
        try {
            Bundle metaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? "" : metaData.getString("com.google.android.geo.API_KEY", "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The picked place, with its country and locality looked up from its point. */
    private Place toPlace(GoogleNearModel.ResultsBean result) {
        // A result without geometry falls back to the current map centre.
        LatLng latLng = result.getGeometry() == null ? googleMap.getCameraPosition().target
                : new LatLng(result.getGeometry().getLocation().getLat(), result.getGeometry().getLocation().getLng());
        List<AddressComponent> components = new ArrayList<>();
        try {
            // Only the first geocoder match is used, and the lookup runs synchronously inside the
            // confirm tap.
            List<Address> addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                if (address.getCountryName() != null) {
                    // The country code becomes the short name, and both parts carry the standard
                    // type tags so that readers can find them by type.
                    components.add(AddressComponent.builder(address.getCountryName(), Arrays.asList("country", "political"))
                            .setShortName(address.getCountryCode()).build());
                }
                if (address.getLocality() != null) {
                    components.add(AddressComponent.builder(address.getLocality(), Arrays.asList("locality", "political"))
                            .setShortName(address.getLocality()).build());
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            // no geocoder answer: the place carries no address parts
        }
        return Place.builder().setId(result.getPlace_id()).setName(result.getName()).setLatLng(latLng)
                .setAddressComponents(AddressComponents.newInstance(components)).build();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
