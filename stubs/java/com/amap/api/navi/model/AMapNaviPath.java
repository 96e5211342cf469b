/* Stand-in for the AMap navigation SDK (not served here): one planned drive route. */
package com.amap.api.navi.model;

import java.util.List;

public class AMapNaviPath {
    private final List<NaviLatLng> coords;
    private final int length, time;
    private final String label;

    public AMapNaviPath(List<NaviLatLng> coords, int length, int time, String label) {
        this.coords = coords;
        this.length = length;
        this.time = time;
        this.label = label;
    }

    public List<NaviLatLng> getCoordList() {
        return coords;
    }

    /** Metres. */
    public int getAllLength() {
        return length;
    }

    /** Seconds. */
    public int getAllTime() {
        return time;
    }

    public String getLabels() {
        return label;
    }
}
