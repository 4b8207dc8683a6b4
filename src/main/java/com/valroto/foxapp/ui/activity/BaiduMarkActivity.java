/*
 * Shows plant sites as markers on a Baidu map and centres the map on the device's first location
 * fix. onCreate binds the MapView, sets zoom 8 and creates a PlantViewModel whose list result it
 * observes, adding one marker per plant that has both coordinates. initMarkers then starts
 * location updates, requests the plant list and installs a marker click handler that pops up an
 * InfoWindow showing the marker title. The view model must exist before initMarkers runs, because
 * initMarkers calls loadPlantList on it.
 */
package com.valroto.foxapp.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.fox.foxapp.R;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.valroto.foxapp.api.model.PlantListModel;
import com.valroto.foxapp.api.request.PlantListResquest;
import com.valroto.foxapp.ui.viewModel.PlantViewModel;
import com.valroto.foxapp.utils.Utils;

import com.valroto.foxapp.utils.AppLogger;

public class BaiduMarkActivity extends BaseActivity {

  /**
   * 地图
   */
  private BaiduMap baiduMap;

  /**
   * InfoWindow弹出信息
   */
  private InfoWindow infoWindow;
  private PlantViewModel viewModel;
  @BindView(R.id.bmapView)
  public MapView mMapView;
  private LocationClient locationClient;
  private boolean firstLocation = true;

  /**
   * ViewModelProvider returns the instance already stored for this activity, if any, so the
   * factory only runs once. It passes in the dialogViewModel that BaseActivity observes for
   * loading, toast and error display.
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

  /**
   * Same fix handling as the location picker: the location dot moves on every fix, but only the
   * first fix recentres the map. No geocoding is done.
   */
  public class MarkLocationReceiver implements BDLocationListener {
    @Override
    public void onReceiveLocation(BDLocation location) {
      if (location == null || mMapView == null) {
        return;
      }
      MyLocationData locData = new MyLocationData.Builder()
          .accuracy(location.getRadius())
          .latitude(location.getLatitude())
          .longitude(location.getLongitude()).build();
      baiduMap.setMyLocationData(locData);

      Double latitude = location.getLatitude();
      Double longitude = location.getLongitude();
      LatLng latLng = new LatLng(latitude, longitude);

      if (firstLocation) {
        firstLocation = false;

        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
        baiduMap.animateMapStatus(mapStatusUpdate);
      }
    }
  }

  /**
   * Requests fixes every 1000 ms in bd09ll coordinates; a setup exception is printed and the map
   * stays without a location dot.
   */
  public void startLocation() {

    baiduMap.setMyLocationEnabled(true);
    LocationClient.setAgreePrivacy(true);
    try {
      locationClient = new LocationClient(this);
      MarkLocationReceiver receiver = new MarkLocationReceiver();
      locationClient.registerLocationListener(receiver);
      LocationClientOption option = new LocationClientOption();
      option.setOpenGps(true);
      option.setCoorType("bd09ll");
      option.setScanSpan(1000);
      locationClient.setLocOption(option);
      locationClient.start();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 添加点标记物
   */
  protected void initMarkers() {

    // Requests page 1 with a page size of 100000; markers appear only when the observer set up in
    // onCreate receives the result.
    startLocation();
    viewModel.loadPlantList(new PlantListResquest(
        1, 100000, new PlantListResquest.ConditionBean(0, "", 1)));

    baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
      @Override
      public boolean onMarkerClick(Marker marker) {
        // A plain Button is used as the popup body and rendered into a bitmap by fromView, so it
        // is never attached to a layout.
        Button button = new Button(getApplicationContext());
        button.setPadding(20, 10, 20, 20);
        button.setBackgroundResource(R.drawable.popup);
        button.setText(marker.getTitle());
        button.setTextColor(0xFF000000);
        final LatLng latLng = marker.getPosition();

        // The -47 offset shifts the popup in pixels relative to the marker position; tapping the
        // popup hides it.
        infoWindow = new InfoWindow(
            BitmapDescriptorFactory.fromView(button), latLng, -47,
            new InfoWindow.OnInfoWindowClickListener() {
              @Override
              public void onInfoWindowClick() {
                baiduMap.hideInfoWindow();
              }
            });
        baiduMap.showInfoWindow(infoWindow);
        // Returning true marks the click as handled.
        return true;
      }
    });
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_mark);
    ButterKnife.bind(this);

    setTitleText(getString(R.string.plant_distribute));

    baiduMap = mMapView.getMap();
    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(8.0f);
    baiduMap.setMapStatus(mapStatusUpdate);

    viewModel = createViewModel();
    viewModel.getListResult().observe(this, plantsBeans -> {
      // A response without a result only logs an error and adds no markers.
      if (plantsBeans.getResult() == null) {
        AppLogger.error("getResult is null");
      } else {
        for (PlantListModel.PlantsBean bean : plantsBeans.getResult().getPlants()) {
          // Plants that are missing either coordinate are skipped; parseDouble throws on text that
          // is not numeric.
          if (TextUtils.isEmpty(bean.getPosition().getX())
              || TextUtils.isEmpty(bean.getPosition().getY())) {
          } else {
            Double x = Double.parseDouble(bean.getPosition().getX());
            Double y = Double.parseDouble(bean.getPosition().getY());
            // X is used as latitude and Y as longitude.
            LatLng latLng = new LatLng(x, y);

            //设置marker图标
            BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_gcoding);
            MarkerOptions option = new MarkerOptions().position(latLng)
                .title(getString(Utils.getStatus(bean.getStatus())) + "\n" + bean
                    .getCountry() + bean.getCity() + bean.getAddress())
                .icon(bitmap);
            // Markers are added without clearing existing overlays first.
            baiduMap.addOverlay(option);
          }
        }
      }
    });

    initMarkers();
  }

  @Override
  protected void onResume() {
    super.onResume();
    mMapView.onResume();
  }

  @Override
  protected void onPause() {
    // The map is paused before super.onPause; on destroy, the client is stopped and the map torn
    // down before super.onDestroy.
    mMapView.onPause();
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    if (locationClient != null) {
      locationClient.stop();
    }
    baiduMap.setMyLocationEnabled(false);
    mMapView.onDestroy();
    // A null mMapView makes MarkLocationReceiver drop fixes that arrive after destruction.
    mMapView = null;
    super.onDestroy();
  }
}
