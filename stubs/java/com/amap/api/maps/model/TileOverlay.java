/* Stand-in for the AMap map SDK (native, not served here): a tile layer that asks its provider for the tile under the camera. */
package com.amap.api.maps.model;

public class TileOverlay {
    private final UrlTileProvider provider;
    private float zIndex;

    public TileOverlay(TileOverlayOptions options) {
        provider = options.provider;
        zIndex = options.zIndex;
    }

    /** Asks for the tile that holds the camera's target at its zoom (Web-Mercator tile numbers). */
    public void request(CameraPosition camera) {
        int z = Math.round(camera.zoom);
        double n = Math.pow(2, z);
        int x = (int) Math.floor((camera.target.longitude + 180) / 360 * n);
        double lat = Math.toRadians(camera.target.latitude);
        int y = (int) Math.floor((1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * n);
        // URL dropped; unlike AMap, no tile gets drawn.
        provider.getTileUrl(x, y, z);
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public float getZIndex() {
        return zIndex;
    }
}
