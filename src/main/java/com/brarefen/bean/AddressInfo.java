/*
 * Plain holder for one categorized map point, filled through setters or the three-argument
 * constructor. Every field is kept as text, including the coordinate and minimum zoom, so callers
 * parse them before drawing.
 */
package com.brarefen.bean;

/**
 * 分类地点：名称、坐标、显示级别、图文地址和图标。
 */
public class AddressInfo {
    private String name;
    private String location;
    private String minzoom;
    private String infodetail_url;
    private String map_icon;

    public AddressInfo() {
    }

    /**
     * Leaves infodetail_url and map_icon null; set them separately when a detail page or icon is
     * needed.
     */
    public AddressInfo(String name, String location, String minzoom) {
        this.name = name;
        this.location = location;
        this.minzoom = minzoom;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getMinzoom() {
        return minzoom;
    }

    public void setMinzoom(String minzoom) {
        this.minzoom = minzoom;
    }

    public String getInfodetail_url() {
        return infodetail_url;
    }

    public void setInfodetail_url(String infodetail_url) {
        this.infodetail_url = infodetail_url;
    }

    public String getMap_icon() {
        return map_icon;
    }

    public void setMap_icon(String map_icon) {
        this.map_icon = map_icon;
    }
}
