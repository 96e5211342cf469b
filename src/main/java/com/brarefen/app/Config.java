/*
 * Derives each URL constant from one host string read from the brarefen.host system property, with
 * a local default, and also holds the WeChat and Bugly identifiers.
 */
package com.brarefen.app;

/**
 * 地址与第三方配置。所有地址都来自一个主机设置（系统属性 brarefen.host），默认指向本机。
 */
public class Config {
    // 主机设置：项目后台、网页和微信接口都在这里
    public static final String HOST = System.getProperty("brarefen.host", "http://localhost:18080");
    // 网页应用（正式、测试）
    public static final String URL = HOST + "/web/index.html";
    public static final String TESTURL = HOST + "/web-test/index.html";
    // 项目后台接口地址
    public static final String SERVER = HOST + "/api/";
    // 微信
    public static final String WX_APP_ID = "wx0brarefen0app01";
    public static final String APP_SECRET_WX = "brarefen-wx-secret";
    public static final String WXURL = HOST + "/sns/oauth2/access_token";
    public static final String WXMYINFOURL = HOST + "/sns/userinfo";
    // Bugly
    public static final String BUGLY_APP_ID = "0brarefen1";
}
