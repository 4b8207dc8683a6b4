// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BaiduMap (not served): keeps the map
// status, overlays, info window, location dot and listeners of one MapView; no tiles are drawn.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private final MapView view;
    private LatLng target = new LatLng(39.915, 116.404);
    private float zoom = 12f;
    private int mapType = MAP_TYPE_NORMAL;
    final List<Overlay> overlays = new ArrayList<>();
    InfoWindow infoWindow;
    boolean myLocationEnabled;
    MyLocationData myLocationData;
    OnMapTouchListener touchListener;
    OnMapStatusChangeListener statusChangeListener;
    OnMarkerClickListener markerClickListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setMapType(int type) {
        // The type is stored but never read, so nothing changes on screen, unlike the SDK, which
        // switches the map's display type.
        mapType = type;
    }

    public MapStatus getMapStatus() {
        return new MapStatus(target, zoom, view.center());
    }

    public Projection getProjection() {
        return new Projection(target, zoom, view.center());
    }

    public void setMapStatus(MapStatusUpdate update) {
        changeStatus(update, OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        // Applies the change at once, exactly as setMapStatus does, unlike the SDK, which animates
        // the camera to the new status.
        changeStatus(update, OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
    }

    private void changeStatus(MapStatusUpdate update, int reason) {
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChangeStart(getMapStatus());
            statusChangeListener.onMapStatusChangeStart(getMapStatus(), reason);
        }
        if (update.target != null) {
            target = update.target;
        }
        if (update.zoom != null) {
            zoom = Math.max(4f, Math.min(21f, update.zoom));
        }
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChange(getMapStatus());
            statusChangeListener.onMapStatusChangeFinish(getMapStatus());
        }
        view.invalidate();
    }

    /** Moves the centre by a drag of (dx, dy) pixels, as a finger pans the map. */
    void pan(float dx, float dy) {
        Point c = view.center();
        target = getProjection().fromScreenLocation(new Point(Math.round(c.x - dx), Math.round(c.y - dy)));
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChange(getMapStatus());
        }
        view.invalidate();
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        view.invalidate();
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.getOverlay();
        overlay.map = this;
        overlays.add(overlay);
        view.invalidate();
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        view.invalidate();
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
        view.invalidate();
    }

    public void hideInfoWindow() {
        infoWindow = null;
        view.invalidate();
    }

    /** Removes every overlay and the info window; the location dot stays. */
    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        infoWindow = null;
        view.invalidate();
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMapStatusChangeListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
