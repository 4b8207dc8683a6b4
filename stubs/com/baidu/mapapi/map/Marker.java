// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Marker (not served).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Position, title and icon are fixed once the marker is made, unlike the SDK's Marker, which has
 * setters such as setPosition.
 */
public final class Marker extends Overlay {
    private final LatLng position;
    private final String title;
    final BitmapDescriptor icon;

    Marker(LatLng position, String title, BitmapDescriptor icon) {
        this.position = position;
        this.title = title;
        this.icon = icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
