/* Stand-in for the AMap search SDK (a server, not served here): one point of interest. */
package com.amap.api.services.core;

public class PoiItem {
    private final String title, type;
    private final LatLonPoint point;

    public PoiItem(String title, String type, LatLonPoint point) {
        this.title = title;
        this.type = type;
        this.point = point;
    }

    public String getTitle() {
        return title;
    }

    public String getTypeDes() {
        return type;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }
}
