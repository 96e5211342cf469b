/* Stand-in for the AMap map SDK (native, not served here): camera updates, bounds fitted in Web-Mercator. */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdateFactory {

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate() {
            CameraPosition apply(CameraPosition c, int w, int h) {
                return new CameraPosition(target, zoom, c.tilt);
            }
        };
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            CameraPosition apply(CameraPosition c, int w, int h) {
                return new CameraPosition(c.target, zoom, c.tilt);
            }
        };
    }

    public static CameraUpdate changeLatLng(final LatLng target) {
        return new CameraUpdate() {
            CameraPosition apply(CameraPosition c, int w, int h) {
                return target == null ? c : new CameraPosition(target, c.zoom, c.tilt);
            }
        };
    }

    public static CameraUpdate changeTilt(final float tilt) {
        return new CameraUpdate() {
            CameraPosition apply(CameraPosition c, int w, int h) {
                return new CameraPosition(c.target, c.zoom, tilt);
            }
        };
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return newLatLngBoundsRect(bounds, padding, padding, padding, padding);
    }

    public static CameraUpdate newLatLngBoundsRect(final LatLngBounds bounds, final int left, final int right,
                                                   final int top, final int bottom) {
        return new CameraUpdate() {
            CameraPosition apply(CameraPosition c, int w, int h) {
                if (bounds.southwest == null) {
                    return c;
                }
                double x1 = Projection.x(bounds.southwest.longitude, 0), x2 = Projection.x(bounds.northeast.longitude, 0);
                double y1 = Projection.y(bounds.northeast.latitude, 0), y2 = Projection.y(bounds.southwest.latitude, 0);
                double availW = Math.max(w - left - right, w / 4), availH = Math.max(h - top - bottom, h / 4);
                double zoom = Math.log(Math.min(availW / Math.max(x2 - x1, 1e-9), availH / Math.max(y2 - y1, 1e-9))) / Math.log(2);
                zoom = Math.max(3, Math.min(20, zoom));
                LatLng center = new LatLng(Projection.lat((y1 + y2) / 2, 0), Projection.lon((x1 + x2) / 2, 0));
                return new CameraPosition(center, (float) zoom, c.tilt);
            }
        };
    }
}
