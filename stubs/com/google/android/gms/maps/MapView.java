// Stand-in for Google Maps' com.google.android.gms.maps.MapView (not on this build's class path):
// a plain view that keeps a GoogleMap, pans it with a finger (the camera goes idle when the finger
// lifts), draws its markers and the shown info window on a blank ground, and hands a tap to the
// marker under it.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class MapView extends View {
    private final GoogleMap map = new GoogleMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The lifecycle calls do nothing in this stub, unlike Google Maps, whose MapView must be
     * handed onCreate, onResume, onPause and onDestroy to build, run and free its map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /** The map is ready at once; the callback runs on the next pass of the main thread. */
    public void getMapAsync(OnMapReadyCallback callback) {
        post(() -> callback.onMapReady(map));
    }

    private double scale() {
        return 256 * Math.pow(2, map.zoom) / 360.0;
    }

    /**
     * Latitude maps to y linearly here, unlike the Web Mercator projection of Google Maps, so
     * points far from the equator land elsewhere than on a real map.
     */
    private PointF toScreen(LatLng latLng) {
        return new PointF((float) (getWidth() / 2f + (latLng.longitude - map.target.longitude) * scale()),
                (float) (getHeight() / 2f - (latLng.latitude - map.target.latitude) * scale()));
    }

    /**
     * Only a one-finger pan is handled here, unlike Google Maps, which also zooms on pinch and
     * double-tap, so zoom changes only through moveCamera.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(event.getX() - downX, event.getY() - downY)
                        > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                }
                if (dragging) {
                    map.target = new LatLng(map.target.latitude + (event.getY() - lastY) / scale(),
                            map.target.longitude - (event.getX() - lastX) / scale());
                    invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    if (map.cameraIdleListener != null) {
                        map.cameraIdleListener.onCameraIdle();
                    }
                } else {
                    tap(event.getX(), event.getY());
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    private void tap(float x, float y) {
        for (int i = map.markers.size() - 1; i >= 0; i--) {
            Marker marker = map.markers.get(i);
            PointF p = toScreen(marker.getPosition());
            if (Math.abs(x - p.x) <= 24 && y <= p.y && y >= p.y - 48) {
                for (Marker other : map.markers) {
                    if (other != marker && other.isInfoWindowShown()) {
                        other.hideInfoWindow();
                    }
                }
                if (map.markerClickListener == null || !map.markerClickListener.onMarkerClick(marker)) {
                    marker.showInfoWindow();
                }
                return;
            }
        }
        for (Marker marker : map.markers) {
            if (marker.isInfoWindowShown()) {
                marker.hideInfoWindow();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.rgb(0xE8, 0xEA, 0xED));
        paint.setTextSize(28);
        for (Marker marker : map.markers) {
            PointF p = toScreen(marker.getPosition());
            paint.setColor(Color.rgb(0xEA, 0x43, 0x35));
            canvas.drawCircle(p.x, p.y - 24, 16, paint);
            if (marker.isInfoWindowShown()) {
                String[] lines = ((marker.getTitle() == null ? "" : marker.getTitle())
                        + (marker.getSnippet() == null ? "" : "\n" + marker.getSnippet())).split("\n");
                float width = 0;
                for (String line : lines) {
                    width = Math.max(width, paint.measureText(line));
                }
                float top = p.y - 48 - 12 - lines.length * 34;
                paint.setColor(Color.WHITE);
                canvas.drawRect(p.x - width / 2 - 12, top, p.x + width / 2 + 12, p.y - 48, paint);
                paint.setColor(Color.BLACK);
                for (int i = 0; i < lines.length; i++) {
                    canvas.drawText(lines[i], p.x - width / 2, top + 30 + i * 34, paint);
                }
            }
        }
    }
}
