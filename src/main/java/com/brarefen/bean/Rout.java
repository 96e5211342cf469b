/*
 * Holds one route segment's point list as a single unparsed string.
 */
package com.brarefen.bean;

/**
 * 园内路线的一段，path 为 "经度,纬度;经度,纬度;..."。
 */
public class Rout {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
