/* Stand-in for the AMap navigation SDK (not served here): draws a drive route on the map as a line. */
package com.amap.api.navi.view;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.RouteOverlayOptions;

import java.util.ArrayList;
import java.util.List;

public class RouteOverLay {
    private final AMap aMap;
    private final AMapNaviPath path;
    private Polyline polyline;
    private float width = 20, zIndex, transparency = 1f;
    private boolean trafficLine, lightsVisible = true;
    private RouteOverlayOptions options;

    public RouteOverLay(AMap aMap, AMapNaviPath path, Context context) {
        this.aMap = aMap;
        this.path = path;
    }

    public AMapNaviPath getAMapNaviPath() {
        return path;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setTrafficLine(boolean trafficLine) {
        this.trafficLine = trafficLine;
    }

    public void setRouteOverlayOptions(RouteOverlayOptions options) {
        this.options = options;
    }

    public void setLightsVisible(boolean visible) {
        lightsVisible = visible;
    }

    public void addToMap() {
        removeFromMap();
        // Draws one solid green line and ignores setTrafficLine, setRouteOverlayOptions,
        // setLightsVisible and the context, whereas the SDK's overlay draws the route with its
        // textures, traffic colours when asked, and traffic-light markers.
        polyline = aMap.addPolyline(new PolylineOptions().addAll(points(path)).width(width).zIndex(zIndex).color(0xff2e7d32));
        polyline.setTransparency(transparency);
    }

    public void setZindex(int zIndex) {
        this.zIndex = zIndex;
        if (polyline != null) {
            polyline.setZIndex(zIndex);
        }
    }

    public void setTransparency(float transparency) {
        this.transparency = transparency;
        if (polyline != null) {
            polyline.setTransparency(transparency);
        }
    }

    public void zoomToSpan(int left, int right, int top, int bottom, AMapNaviPath path) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points(path)) {
            builder.include(point);
        }
        aMap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(builder.build(), left, right, top, bottom));
    }

    public void removeFromMap() {
        if (polyline != null) {
            polyline.remove();
            polyline = null;
        }
    }

    public void destroy() {
        removeFromMap();
    }

    private static List<LatLng> points(AMapNaviPath path) {
        List<LatLng> points = new ArrayList<>();
        for (NaviLatLng p : path.getCoordList()) {
            points.add(new LatLng(p.getLatitude(), p.getLongitude()));
        }
        return points;
    }
}
