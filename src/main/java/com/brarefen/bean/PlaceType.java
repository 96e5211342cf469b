/*
 * Holds one place category as four strings with getters and setters. The searchable flag is text,
 * so callers compare it with "1" rather than test a boolean.
 */
package com.brarefen.bean;

/**
 * 地点分类：编号、名称、图标、是否可搜索（"1"可搜索）。
 */
public class PlaceType {
    private String pt_id;
    private String type_name;
    private String site_icon;
    /**
     * Any value other than "1", including null, counts as not searchable under that rule.
     */
    private String can_search;

    public String getPt_id() {
        return pt_id;
    }

    public void setPt_id(String pt_id) {
        this.pt_id = pt_id;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getSite_icon() {
        return site_icon;
    }

    public void setSite_icon(String site_icon) {
        this.site_icon = site_icon;
    }

    public String getCan_search() {
        return can_search;
    }

    public void setCan_search(String can_search) {
        this.can_search = can_search;
    }
}
