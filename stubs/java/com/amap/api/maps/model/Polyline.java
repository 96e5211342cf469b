/* Stand-in for the AMap map SDK (native, not served here): a line on the map. */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polyline {
    private final List<Polyline> owner;
    private final List<LatLng> points;
    private final float width;
    private final int color;
    private float zIndex, transparency = 1f;

    public Polyline(List<Polyline> owner, PolylineOptions options) {
        this.owner = owner;
        points = new ArrayList<>(options.points);
        width = options.width;
        color = options.color;
        zIndex = options.zIndex;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public float getTransparency() {
        return transparency;
    }

    public void setTransparency(float transparency) {
        this.transparency = transparency;
    }

    /**
     * This only drops the line from its owner list and does not redraw, so the line stays on
     * screen until the view next draws; the AMap SDK takes it off the map at once.
     */
    public void remove() {
        owner.remove(this);
    }

    /**
     * The nearest point on the line's segments; a vertex itself when it is the nearest.
     */
    public LatLng getNearestLatLng(LatLng p) {
        LatLng best = null;
        double bestD = Double.MAX_VALUE;
        for (LatLng v : points) {
            double d = sq(v, p);
            if (d < bestD) {
                bestD = d;
                best = v;
            }
        }
        double scale = Math.cos(Math.toRadians(p.latitude));
        for (int i = 0; i + 1 < points.size(); i++) {
            LatLng a = points.get(i), b = points.get(i + 1);
            double ax = (b.longitude - a.longitude) * scale, ay = b.latitude - a.latitude;
            double len = ax * ax + ay * ay;
            if (len == 0) {
                continue;
            }
            double t = ((p.longitude - a.longitude) * scale * ax + (p.latitude - a.latitude) * ay) / len;
            if (t <= 0 || t >= 1) {
                continue;
            }
            LatLng c = new LatLng(a.latitude + t * (b.latitude - a.latitude), a.longitude + t * (b.longitude - a.longitude));
            double d = sq(c, p);
            if (d < bestD - 1e-18) {
                bestD = d;
                best = c;
            }
        }
        return best;
    }

    private static double sq(LatLng a, LatLng b) {
        double dx = (a.longitude - b.longitude) * Math.cos(Math.toRadians(b.latitude)), dy = a.latitude - b.latitude;
        return dx * dx + dy * dy;
    }
}
