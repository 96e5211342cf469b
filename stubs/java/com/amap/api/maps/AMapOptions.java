/* Stand-in for the AMap map SDK (native, not served here): option constants. */
package com.amap.api.maps;

public class AMapOptions {
    public static final int LOGO_POSITION_BOTTOM_LEFT = 0;
}
