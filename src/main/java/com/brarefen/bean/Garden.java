/*
 * Holds one garden area as seven string fields, each with a plain getter and setter and no
 * validation. Only the default constructor exists, so an instance starts with every field null
 * until it is set. Coordinates, zoom threshold and scope stay unparsed text, so any numeric use
 * must convert them first.
 */
package com.brarefen.bean;

/**
 * 园区：名称、坐标、显示级别、讲解音频、图文地址、图标和范围。
 */
public class Garden {
    private String garden_name;
    private String location;
    /**
     * Held as a string, so comparing it with a map zoom value needs a parse first.
     */
    private String minzoom;
    private String video;
    private String infodetail_url;
    private String icon;
    private String garden_scope;

    public String getGarden_name() {
        return garden_name;
    }

    public void setGarden_name(String garden_name) {
        this.garden_name = garden_name;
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

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getInfodetail_url() {
        return infodetail_url;
    }

    public void setInfodetail_url(String infodetail_url) {
        this.infodetail_url = infodetail_url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getGarden_scope() {
        return garden_scope;
    }

    public void setGarden_scope(String garden_scope) {
        this.garden_scope = garden_scope;
    }
}
