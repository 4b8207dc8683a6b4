// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Projection (not served): a flat
// projection around the map centre, 256 * 2^zoom pixels for 360 degrees.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
    private final LatLng target;
    private final double scale;
    private final Point center;

    Projection(LatLng target, float zoom, Point center) {
        this.target = target;
        this.scale = 256 * Math.pow(2, zoom) / 360.0;
        this.center = new Point(center);
    }

    public LatLng fromScreenLocation(Point point) {
        return new LatLng(target.latitude - (point.y - center.y) / scale,
                target.longitude + (point.x - center.x) / scale);
    }

    public Point toScreenLocation(LatLng latLng) {
        return new Point((int) Math.round(center.x + (latLng.longitude - target.longitude) * scale),
                (int) Math.round(center.y - (latLng.latitude - target.latitude) * scale));
    }
}
