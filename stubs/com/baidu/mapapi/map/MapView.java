// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapView (not served): a plain view that
// keeps a BaiduMap, pans it with a finger, draws its markers, location dot and info window on a
// blank ground, and hands taps to the info window or marker under them.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Point center = new Point(-1, -1);
    private float lastX;
    private float lastY;
    private float downX;
    private float downY;
    private boolean dragging;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Ignores its argument and draws no zoom buttons, unlike the SDK's MapView, which shows or
     * hides its built-in zoom controls.
     */
    public void showZoomControls(boolean show) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    /**
     * The view's centre: one point, moved when the view is sized, so that a MapStatus.targetScreen
     * read before layout still names the centre afterwards. Before layout it is the screen centre.
     */
    Point center() {
        if (center.x < 0) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            center.set(dm.widthPixels / 2, dm.heightPixels / 2);
        }
        return center;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        center.set(w / 2, h / 2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map.touchListener != null) {
            map.touchListener.onTouch(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY)
                        > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                    if (map.statusChangeListener != null) {
                        map.statusChangeListener.onMapStatusChangeStart(map.getMapStatus());
                        map.statusChangeListener.onMapStatusChangeStart(map.getMapStatus(),
                                BaiduMap.OnMapStatusChangeListener.REASON_GESTURE);
                    }
                }
                if (dragging) {
                    map.pan(event.getX() - lastX, event.getY() - lastY);
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    if (map.statusChangeListener != null) {
                        map.statusChangeListener.onMapStatusChangeFinish(map.getMapStatus());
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
        Projection projection = map.getProjection();
        InfoWindow window = map.infoWindow;
        if (window != null) {
            Bitmap b = window.bitmap.getBitmap(getContext());
            Point p = projection.toScreenLocation(window.position);
            if (b != null && x >= p.x - b.getWidth() / 2f && x <= p.x + b.getWidth() / 2f
                    && y >= p.y + window.yOffset - b.getHeight() && y <= p.y + window.yOffset) {
                if (window.listener != null) {
                    window.listener.onInfoWindowClick();
                }
                return;
            }
        }
        for (int i = map.overlays.size() - 1; i >= 0; i--) {
            if (!(map.overlays.get(i) instanceof Marker)) {
                continue;
            }
            Marker marker = (Marker) map.overlays.get(i);
            Point p = projection.toScreenLocation(marker.getPosition());
            Bitmap b = marker.icon == null ? null : marker.icon.getBitmap(getContext());
            float half = b == null ? 24 : b.getWidth() / 2f;
            float height = b == null ? 48 : b.getHeight();
            if (x >= p.x - half && x <= p.x + half && y >= p.y - height && y <= p.y) {
                if (map.markerClickListener != null) {
                    map.markerClickListener.onMarkerClick(marker);
                }
                return;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.rgb(0xEE, 0xEC, 0xE4));
        Projection projection = map.getProjection();
        for (Overlay overlay : map.overlays) {
            if (overlay instanceof Marker) {
                Marker marker = (Marker) overlay;
                Point p = projection.toScreenLocation(marker.getPosition());
                Bitmap b = marker.icon == null ? null : marker.icon.getBitmap(getContext());
                if (b != null) {
                    canvas.drawBitmap(b, p.x - b.getWidth() / 2f, p.y - b.getHeight(), null);
                } else {
                    paint.setColor(Color.RED);
                    canvas.drawCircle(p.x, p.y - 12, 12, paint);
                }
            }
        }
        MyLocationData data = map.myLocationData;
        if (map.myLocationEnabled && data != null) {
            Point p = projection.toScreenLocation(new LatLng(data.latitude, data.longitude));
            paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
            canvas.drawCircle(p.x, p.y, 14, paint);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(p.x, p.y, 6, paint);
        }
        InfoWindow window = map.infoWindow;
        if (window != null) {
            Bitmap b = window.bitmap.getBitmap(getContext());
            Point p = projection.toScreenLocation(window.position);
            if (b != null) {
                canvas.drawBitmap(b, p.x - b.getWidth() / 2f, p.y + window.yOffset - b.getHeight(), null);
            }
        }
    }
}
