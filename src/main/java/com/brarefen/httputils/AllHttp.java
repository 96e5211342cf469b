package com.brarefen.httputils;

import com.brarefen.app.Config;

/**
 * 项目后台接口地址。
 */
public class AllHttp {
    // 景区信息
    public static final String GETINFO = Config.SERVER + "info";
    // 景点列表
    public static final String GETLIST = Config.SERVER + "list";
    // 分类地点
    public static final String GETPLACE = Config.SERVER + "place";
    // 园内路线
    public static final String LINEDATA = Config.SERVER + "lineData";
}
