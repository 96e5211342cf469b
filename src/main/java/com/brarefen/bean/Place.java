/*
 * Holds one scenic spot as six string fields with plain getters and setters and only the default
 * constructor, so every field is null until set. Location and zoom threshold stay unparsed text.
 */
package com.brarefen.bean;

/**
 * 景点：名称、讲解音频、显示级别、坐标、图文地址和图标。
 */
public class Place {
    private String name;
    private String video;
    private String minzoom;
    private String location;
    private String infodetail_url;
    /**
     * The icon field here is named scenic_icon, while Garden uses icon and AddressInfo uses
     * map_icon, so code drawing all three must call a different getter for each.
     */
    private String scenic_icon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getMinzoom() {
        return minzoom;
    }

    public void setMinzoom(String minzoom) {
        this.minzoom = minzoom;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getInfodetail_url() {
        return infodetail_url;
    }

    public void setInfodetail_url(String infodetail_url) {
        this.infodetail_url = infodetail_url;
    }

    public String getScenic_icon() {
        return scenic_icon;
    }

    public void setScenic_icon(String scenic_icon) {
        this.scenic_icon = scenic_icon;
    }
}
