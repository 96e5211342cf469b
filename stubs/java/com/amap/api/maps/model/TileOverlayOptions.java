/* Stand-in for the AMap map SDK (native, not served here): keeps what a tile layer is given. */
package com.amap.api.maps.model;

public class TileOverlayOptions {
    UrlTileProvider provider;
    /**
     * These cache settings are stored but unused in this stub, while the AMap SDK caches tiles
     * with them.
     */
    boolean diskCache, memoryCache;
    String diskCacheDir;
    int diskCacheSize, memCacheSize;
    float zIndex;

    public TileOverlayOptions tileProvider(UrlTileProvider provider) {
        this.provider = provider;
        return this;
    }

    public TileOverlayOptions diskCacheEnabled(boolean enabled) {
        diskCache = enabled;
        return this;
    }

    public TileOverlayOptions diskCacheDir(String dir) {
        diskCacheDir = dir;
        return this;
    }

    public TileOverlayOptions diskCacheSize(int size) {
        diskCacheSize = size;
        return this;
    }

    public TileOverlayOptions memoryCacheEnabled(boolean enabled) {
        memoryCache = enabled;
        return this;
    }

    public TileOverlayOptions memCacheSize(int size) {
        memCacheSize = size;
        return this;
    }

    public TileOverlayOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }
}
