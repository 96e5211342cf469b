/* Stand-in for the AMap navigation SDK (not served here): a data type the listener receives; the project reads none of it. */
package com.amap.api.navi.model;

public class AMapLaneInfo {
}
