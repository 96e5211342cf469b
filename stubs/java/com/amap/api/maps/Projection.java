/* Stand-in for the AMap map SDK (native, not served here): Web-Mercator between the camera and the view's pixels. */
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {
    private final CameraPosition camera;
    private final int width, height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    static double x(double lon, double zoom) {
        return (lon + 180) / 360 * 256 * Math.pow(2, zoom);
    }

    static double y(double lat, double zoom) {
        double r = Math.toRadians(lat);
        return (1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2 * 256 * Math.pow(2, zoom);
    }

    static double lon(double x, double zoom) {
        return x / (256 * Math.pow(2, zoom)) * 360 - 180;
    }

    static double lat(double y, double zoom) {
        double n = Math.PI * (1 - 2 * y / (256 * Math.pow(2, zoom)));
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }

    /**
     * Tilt is ignored here, while the AMap SDK's projection follows the tilted camera's
     * perspective.
     */
    public Point toScreenLocation(LatLng p) {
        double z = camera.zoom;
        return new Point((int) Math.round(x(p.longitude, z) - x(camera.target.longitude, z) + width / 2.0),
                (int) Math.round(y(p.latitude, z) - y(camera.target.latitude, z) + height / 2.0));
    }

    public LatLng fromScreenLocation(Point p) {
        double z = camera.zoom;
        return new LatLng(lat(y(camera.target.latitude, z) + p.y - height / 2.0, z),
                lon(x(camera.target.longitude, z) + p.x - width / 2.0, z));
    }
}
