/*
 * Shows every plant of the account as a marker on a Google map. The plant list is requested only
 * after getMapAsync delivers the map, so the observer normally finds googleMap set. Each plant
 * with both coordinates becomes a marker titled with its status and carrying its address, and the
 * camera centres on the first marker placed.
 */
package com.valroto.foxapp.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import cn.fox.foxapp.R;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.valroto.foxapp.api.model.PlantListModel;
import com.valroto.foxapp.api.request.PlantListResquest;
import com.valroto.foxapp.ui.viewModel.PlantViewModel;
import com.valroto.foxapp.utils.AppLogger;
import com.valroto.foxapp.utils.Utils;

/**
 * Google map twin of BaiduMarkActivity: one marker per plant that has coordinates; tapping a
 * marker shows its status and address in the marker's info window.
 */
public class GoogleMarkActivity extends BaseActivity {
    private MapView mapView;
    private GoogleMap googleMap;
    private PlantViewModel viewModel;

    /**
     * The factory passes the application and the inherited dialogViewModel into PlantViewModel, so
     * its loading and error events reach the base screen's dialogs.
     */
    private PlantViewModel createViewModel() {
        return new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new PlantViewModel(getApplication(), dialogViewModel);
            }
        }).get(PlantViewModel.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_mark);
        setTitleText(getString(R.string.plant_distribute));
        mapView = findViewById(R.id.gmapView);
        mapView.onCreate(savedInstanceState);
        viewModel = createViewModel();
        // Each new list value adds markers on top of any already on the map; none are cleared.
        viewModel.getListResult().observe(this, plantsBeans -> {
            if (googleMap == null) {
                // The map callback loads the list again once the map is ready.
                return;
            }
            if (plantsBeans.getResult() == null) {
                AppLogger.error("getResult is null");
                return;
            }
            boolean first = true;
            for (PlantListModel.PlantsBean bean : plantsBeans.getResult().getPlants()) {
                // As on the Baidu map: x is the latitude, y the longitude, and a plant without
                // both gets no marker.
                if (TextUtils.isEmpty(bean.getPosition().getX()) || TextUtils.isEmpty(bean.getPosition().getY())) {
                    continue;
                }
                // Non-empty coordinates must parse as decimal numbers, since parseDouble throws
                // NumberFormatException otherwise.
                LatLng latLng = new LatLng(Double.parseDouble(bean.getPosition().getX()), Double.parseDouble(bean.getPosition().getY()));
                // The title is the status string resource, and the snippet joins country, city and
                // address with no separators.
                googleMap.addMarker(new MarkerOptions().position(latLng)
                        .title(getString(Utils.getStatus(bean.getStatus())))
                        .snippet(bean.getCountry() + bean.getCity() + bean.getAddress()));
                if (first) {
                    first = false;
                    // Zoom level 8 is applied on the first marker only; later plants do not move
                    // the camera.
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 8.0f));
                }
            }
        });
        mapView.getMapAsync(map -> {
            googleMap = map;
            // Page 1 with a page size of 100000 asks for all plants in a single response.
            viewModel.loadPlantList(new PlantListResquest(1, 100000, new PlantListResquest.ConditionBean(0, "", 1)));
        });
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
