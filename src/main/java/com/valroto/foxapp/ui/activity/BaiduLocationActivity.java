/*
 * Lets the user pick a place on a Baidu map and returns it to the caller as a PoiInfo plus the
 * reverse-geocoded address components. Location fixes from the LocationClient reach
 * LocationReceiver, which recentres the map on the first fix and asks the GeoCoder for the address
 * there. Lifting a finger from the map, a result from the search screen and the back-to-origin
 * button also trigger reverse geocoding. Every successful reverse-geocode result arrives in
 * onGetReverseGeoCodeResult, which refills the poiList shared with the adapter and clears
 * selectedPoi. The top-bar confirm button returns the tapped list entry, or the map centre when
 * nothing is selected.
 */
package com.valroto.foxapp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import cn.fox.foxapp.R;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.valroto.foxapp.ui.adapter.PoiListAdapter;

import java.util.ArrayList;
import java.util.List;

public class BaiduLocationActivity extends BaseActivity implements
    AdapterView.OnItemClickListener, OnGetGeoCoderResultListener,
    BaiduMap.OnMapStatusChangeListener, View.OnClickListener {

  protected MapView mapView;
  private LocationClient locationClient;
  /**
   * Only the first fix recentres the map and starts a reverse geocode; later fixes just move the
   * location dot and update currentLatLng.
   */
  private boolean firstLocation = true;

  private Context context;
  private BaiduMap baiduMap;
  private GeoCoder geoCoder;
  /**
   * Starts as the map's initial target and then tracks the latest fix; the back-to-origin button
   * recentres on it.
   */
  private LatLng currentLatLng;
  private String city;

  private ListView listView;

  private ProgressBar progressBar;
  private PoiListAdapter adapter;
  /**
   * The same list instance is handed to the adapter, so it is cleared and refilled in place rather
   * than replaced.
   */
  private List<PoiInfo> poiList;

  private String address;
  private ImageView backOriginView;
  private boolean userTouched;
  private ImageView searchView;
  /**
   * Set by a list tap and cleared by every successful reverse geocode, so after any new lookup the
   * confirm button falls back to the map centre.
   */
  private PoiInfo selectedPoi;
  private ReverseGeoCodeResult.AddressComponent addressComponent;

  /**
   * Screen position of the map target, captured once in initView; while it is null,
   * reverseGeocodeCenter does nothing.
   */
  private Point centerPoint = null;

  public class LocationReceiver implements BDLocationListener {
    @Override
    public void onReceiveLocation(BDLocation location) {
      // onDestroy sets mapView to null, so fixes that arrive after destruction are dropped here.
      if (location == null || mapView == null) {
        return;
      }
      MyLocationData locData = new MyLocationData.Builder()
          .accuracy(location.getRadius())
          .latitude(location.getLatitude())
          .longitude(location.getLongitude()).build();
      baiduMap.setMyLocationData(locData);

      city = location.getCity();
      Double latitude = location.getLatitude();
      Double longitude = location.getLongitude();
      LatLng latLng = new LatLng(latitude, longitude);

      // Updated on every fix, not just the first, so back-to-origin always uses the most recent
      // position.
      currentLatLng = new LatLng(latitude, longitude);

      if (firstLocation) {
        firstLocation = false;

        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
        baiduMap.animateMapStatus(mapStatusUpdate);
        geoCoder.reverseGeoCode((new ReverseGeoCodeOption()).location(latLng));

      }
    }
  }

  /**
   * Turns on the location layer and starts fixes in bd09ll coordinates every 1000 ms; any
   * exception while setting up the client is printed and location stays off.
   */
  public void startLocation() {

    baiduMap.setMyLocationEnabled(true);
    // The privacy agreement is set before the LocationClient is constructed.
    LocationClient.setAgreePrivacy(true);
    try {
      locationClient = new LocationClient(this);
      LocationReceiver receiver = new LocationReceiver();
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

  BaiduMap.OnMapTouchListener mapTouchListener = new BaiduMap.OnMapTouchListener() {

    @Override
    public void onTouch(MotionEvent motionEvent) {
      // A press on the map only resets the back-to-origin icon and starts a lookup once the finger
      // lifts, as the comment below says.
      userTouched = true;
      // The center is looked up once, when the finger lifts, not on every move.
      if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
        reverseGeocodeCenter();
        backOriginView.setImageResource(R.drawable.back_origin_normal);
      }
    }
  };

  /**
   * Converts the fixed screen centre to map coordinates and looks up that point; the progress bar
   * shown here is hidden only when a successful result arrives.
   */
  public void reverseGeocodeCenter() {
    if (centerPoint == null) {
      return;
    }

    LatLng latLng = baiduMap.getProjection().fromScreenLocation(centerPoint);
    geoCoder.reverseGeoCode((new ReverseGeoCodeOption()).location(latLng));
    progressBar.setVisibility(View.VISIBLE);
  }

  /**
   * Must run after setContentView because it looks up views from the inflated layout.
   */
  protected void initView() {
    context = this;
    listView = findViewById(R.id.lv_location_position);
    progressBar = findViewById(R.id.pb_location_load_bar);
    backOriginView = findViewById(R.id.img_location_back_origin);
    mapView = findViewById(R.id.bmapView);
    searchView = findViewById(R.id.fl_search);

    baiduMap = mapView.getMap();
    baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
    mapView.setPadding(10, 0, 0, 10);
    mapView.showZoomControls(false);

    // The zoom is applied before targetScreen is read, so the captured centre reflects the
    // configured map status.
    MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
    baiduMap.setMapStatus(msu);
    this.baiduMap.setOnMapTouchListener(this.mapTouchListener);
    centerPoint = baiduMap.getMapStatus().targetScreen;

    this.currentLatLng = baiduMap.getMapStatus().target;

    // The GeoCoder and its listener are created before startLocation, because the first fix calls
    // geoCoder.reverseGeoCode.
    geoCoder = GeoCoder.newInstance();
    geoCoder.setOnGetGeoCodeResultListener(this);
    baiduMap.setOnMapStatusChangeListener(this);
    this.startLocation();
    baiduMap.setMyLocationEnabled(true);

    poiList = new ArrayList<>();
    adapter = new PoiListAdapter(this, poiList);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(this);
    backOriginView.setOnClickListener(this);
    searchView.setOnClickListener(this);

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    backOriginView.setImageResource(R.drawable.back_origin_normal);
    // Only results for the request code used when launching SearchPositionActivity in onClick, and
    // only when RESULT_OK, move the map; the icon reset above happens for any result.
    if (requestCode == 291 && resultCode == RESULT_OK) {
      LatLng latlng = data.getParcelableExtra("latlng");
      MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latlng);
      baiduMap.animateMapStatus(mapStatusUpdate);
      geoCoder.reverseGeoCode((new ReverseGeoCodeOption()).location(latlng));
    }
  }

  @Override
  public void onClick(View view) {
    int i = view.getId();
    if (i == R.id.fl_search) {
      // Before the first fix there is no city, so the search screen gets a fixed default city name
      // instead of null.
      if (this.city == null) {
        this.city = "北京";
      }
      Intent intent = new Intent(this, SearchPositionActivity.class);
      intent.putExtra("city", city);
      startActivityForResult(intent, 291);
    } else if (i == R.id.img_location_back_origin) {
      // Nothing happens until currentLatLng exists; the selected icon stays until a map touch,
      // list tap or activity result resets it.
      if (currentLatLng != null) {
        backOriginView.setImageResource(R.drawable.back_origin_select);
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(currentLatLng);
        baiduMap.animateMapStatus(mapStatusUpdate);
        geoCoder.reverseGeoCode((new ReverseGeoCodeOption()).location(currentLatLng));
      }
    }

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_location);

    // initView needs the layout that setContentView has just inflated.
    initView();

    setTitleText(getString(R.string.map_get));
    setRightButton(getString(R.string.sure_a13), new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent();
        // With no list selection, a PoiInfo is built that carries only the coordinates under the
        // current map centre, with no name or address.
        if (selectedPoi == null) {
          LatLng latLng = baiduMap.getProjection()
              .fromScreenLocation(baiduMap.getMapStatus().targetScreen);

          selectedPoi = new PoiInfo();
          selectedPoi.setLocation(latLng);
        }

        intent.putExtra("PoiInfo", selectedPoi);
        // addressComponent is still null if no reverse geocode has succeeded yet.
        intent.putExtra("Address_Component", addressComponent);
        setResult(RESULT_OK, intent);
        finish();
      }
    });
  }

  /**
   * Stops location updates, hides the location layer and destroys the map; nulling mapView makes
   * LocationReceiver ignore any late fixes.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    //退出时销毁定位
    if (locationClient != null) {
      locationClient.stop();
    }
    //关闭定位图层
    baiduMap.setMyLocationEnabled(false);
    mapView.onDestroy();
    mapView = null;
  }

  @Override
  public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
    if (geoCodeResult != null
        && geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
    }
  }

  /**
   * Null or failed results are ignored, which leaves the previous list and a visible progress bar
   * unchanged.
   */
  @Override
  public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
    if (reverseGeoCodeResult != null) {
      if (reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
        final PoiInfo info = new PoiInfo();
        selectedPoi = null;
        this.addressComponent = reverseGeoCodeResult.getAddressDetail();
        info.address = reverseGeoCodeResult.getAddress();
        info.location = reverseGeoCodeResult.getLocation();
        info.name = reverseGeoCodeResult.getAddress();
        this.address = reverseGeoCodeResult.getAddress();
        // Clearing before addAll means the list shows only the POIs near the latest looked-up
        // point.
        poiList.clear();
        if (!TextUtils.isEmpty(address)) {
        }
        if (reverseGeoCodeResult.getPoiList() != null
            && reverseGeoCodeResult.getPoiList().size() > 0) {
          poiList.addAll(reverseGeoCodeResult.getPoiList());
        }
        adapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Highlights the tapped row, removes map overlays and recentres on the POI. Moving the map here
   * does not trigger a reverse geocode, so selectedPoi survives until the next map touch or
   * lookup.
   */
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    adapter.setSelectedIndex(position);
    adapter.notifyDataSetChanged();
    baiduMap.clear();

    selectedPoi = (PoiInfo) adapter.getItem(position);
    LatLng latLng = selectedPoi.location;
    address = selectedPoi.name;

    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
    baiduMap.animateMapStatus(mapStatusUpdate);

    backOriginView.setImageResource(R.drawable.back_origin_normal);
  }

  @Override
  public void onMapStatusChange(MapStatus mapStatus) {

  }

  @Override
  public void onMapStatusChangeFinish(MapStatus mapStatus) {
  }

  @Override
  public void onMapStatusChangeStart(MapStatus mapStatus) {
  }

  @Override
  public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
  }

  @Override
  protected void onPause() {
    super.onPause();
    // MapView needs the activity's pause and resume forwarded to it.
    mapView.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    mapView.onResume();
  }

}
