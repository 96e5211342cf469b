/* Stand-in for the AMap map SDK (native, not served here): gives the URL of a tile. */
package com.amap.api.maps.model;

import java.net.URL;

public abstract class UrlTileProvider {
    private final int width, height;

    public UrlTileProvider(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public abstract URL getTileUrl(int x, int y, int zoom);
}
