/* Stand-in for the AMap map SDK (native, not served here): keeps the gesture and control settings. */
package com.amap.api.maps;

/**
 * Kept only; unlike AMap, gestures ignore these.
 */
public class UiSettings {
    boolean rotateGestures = true, tiltGestures = true, scaleByMapCenter, zoomControls = true;
    int logoPosition;

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGestures = enabled;
    }

    public void setGestureScaleByMapCenter(boolean enabled) {
        scaleByMapCenter = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setLogoPosition(int position) {
        logoPosition = position;
    }
}
