/* Stand-in for the AMap navigation SDK (not served here): keeps the traffic textures of a route overlay. */
package com.amap.api.navi.model;

import android.graphics.Bitmap;

public class RouteOverlayOptions {
    Bitmap jam, smooth, veryJam, slow, unknown;

    public void setJamTraffic(Bitmap bitmap) {
        jam = bitmap;
    }

    public void setSmoothTraffic(Bitmap bitmap) {
        smooth = bitmap;
    }

    public void setVeryJamTraffic(Bitmap bitmap) {
        veryJam = bitmap;
    }

    public void setSlowTraffic(Bitmap bitmap) {
        slow = bitmap;
    }

    public void setUnknownTraffic(Bitmap bitmap) {
        unknown = bitmap;
    }
}
