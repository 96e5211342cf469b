/*
 * Holds the scenic area record as twelve string fields with getters and setters and no logic.
 * Every value, including bounds, coordinates, limits and version, stays text until a caller parses
 * it. The garden and place_type fields carry nested JSON array text that must be parsed separately
 * before use.
 */
package com.brarefen.bean;

/**
 * 景区信息；garden 和 place_type 是 JSON 数组文本。
 */
public class ScenicInfo {
    private String name;
    private String cut_url;
    /**
     * The version is kept as text, so any comparison is either exact string equality or an
     * explicit parse.
     */
    private String cut_version;
    private String planninglimit;
    private String area_coords;
    /**
     * Nested JSON array text, not a parsed list; each read returns the same raw string.
     */
    private String garden;
    /**
     * Also JSON array text. It stays null if never set, so guard for null before parsing.
     */
    private String place_type;
    /**
     * Raw bounds text; this class does not check its format.
     */
    private String map_bounds;
    /**
     * A single text point, unparsed like location in the other beans.
     */
    private String sign_coordinate;
    private String video;
    private String infodetail_url;
    private String sign_image;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCut_url() {
        return cut_url;
    }

    public void setCut_url(String cut_url) {
        this.cut_url = cut_url;
    }

    public String getCut_version() {
        return cut_version;
    }

    public void setCut_version(String cut_version) {
        this.cut_version = cut_version;
    }

    public String getPlanninglimit() {
        return planninglimit;
    }

    public void setPlanninglimit(String planninglimit) {
        this.planninglimit = planninglimit;
    }

    public String getArea_coords() {
        return area_coords;
    }

    public void setArea_coords(String area_coords) {
        this.area_coords = area_coords;
    }

    public String getGarden() {
        return garden;
    }

    public void setGarden(String garden) {
        this.garden = garden;
    }

    public String getPlace_type() {
        return place_type;
    }

    public void setPlace_type(String place_type) {
        this.place_type = place_type;
    }

    public String getMap_bounds() {
        return map_bounds;
    }

    public void setMap_bounds(String map_bounds) {
        this.map_bounds = map_bounds;
    }

    public String getSign_coordinate() {
        return sign_coordinate;
    }

    public void setSign_coordinate(String sign_coordinate) {
        this.sign_coordinate = sign_coordinate;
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

    public String getSign_image() {
        return sign_image;
    }

    public void setSign_image(String sign_image) {
        this.sign_image = sign_image;
    }
}
