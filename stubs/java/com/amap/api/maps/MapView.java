/* Stand-in for the AMap map SDK (native, not served here): the map's view. It draws a plain background, the lines,
   the markers' icons and the my-location dot, and reports taps to its AMap. */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

import java.util.ArrayList;

public class MapView extends FrameLayout {
    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX, downY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public AMap getMap() {
        return map;
    }

    /**
     * These lifecycle calls do nothing in this stub, while the AMap SDK's MapView needs them to
     * create, resume, pause, save and release its map.
     */
    public void onCreate(Bundle state) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle state) {
    }

    int widthOrScreen() {
        return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    int heightOrScreen() {
        return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP
                && Math.abs(event.getX() - downX) < 10 && Math.abs(event.getY() - downY) < 10) {
            map.tap((int) event.getX(), (int) event.getY());
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(226, 238, 214));
        Projection projection = map.getProjection();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Lines are drawn in list order with their z-index ignored, and widths are capped at 16
        // pixels; the AMap SDK orders lines by z-index and applies no such cap.
        for (Polyline line : new ArrayList<>(map.polylines)) {
            paint.setColor(line.getColor());
            paint.setAlpha((int) (255 * line.getTransparency()));
            paint.setStrokeWidth(Math.min(line.getWidth(), 16));
            Point last = null;
            for (LatLng p : line.getPoints()) {
                Point s = projection.toScreenLocation(p);
                if (last != null) {
                    canvas.drawLine(last.x, last.y, s.x, s.y, paint);
                }
                last = s;
            }
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(255);
        for (Marker marker : new ArrayList<>(map.markers)) {
            if (!marker.isVisible()) {
                continue;
            }
            Point s = projection.toScreenLocation(marker.getPosition());
            Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap(getResources());
            if (icon == null) {
                paint.setColor(Color.rgb(220, 60, 50));
                canvas.drawCircle(s.x, s.y - 12, 12, paint);
            } else {
                canvas.drawBitmap(icon, s.x - icon.getWidth() * marker.getAnchorU(),
                        s.y - icon.getHeight() * marker.getAnchorV(), null);
            }
        }
        if (map.myLocation != null) {
            Point s = projection.toScreenLocation(new LatLng(map.myLocation.getLatitude(), map.myLocation.getLongitude()));
            paint.setColor(Color.rgb(30, 120, 230));
            canvas.drawCircle(s.x, s.y, 14, paint);
        }
    }
}
