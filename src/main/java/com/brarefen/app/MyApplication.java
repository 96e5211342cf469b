/*
 * Starts crash reporting when the process starts, and otherwise holds static fields that
 * activities read and write to pass state between pages: scenic data lists, navigation flags, the
 * current page tag, and the name and URL of the detail page to open. Because all of it is static,
 * it lasts for the whole process and is shared by whichever pages use it.
 */
package com.brarefen.app;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.brarefen.bean.AddressInfo;
import com.brarefen.bean.Garden;
import com.brarefen.bean.Place;
import com.brarefen.bean.PlaceType;
import com.brarefen.bean.Rout;
import com.brarefen.bean.ScenicInfo;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用类：初始化Bugly，保存各页面共用的状态。
 */
public class MyApplication extends Application {
    public static int mode;
    public static boolean First = true;//首次启动显示闪屏
    public static String[] PERMISSION = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    /**
     * InfodetailActivity shows url under the title name, so callers set both before starting it.
     * activity holds the tag of the page last resumed, such as "info" or "route". from equal to
     * "main" sends Back from navigation to MainActivity.
     */
    public static String from, action, token, navToken, activity, name, url, end_lat, end_lon;
    /**
     * click is set true when Home is pressed on the detail or navigation page. isNav is true from
     * the start of RouteNaviActivity until it hands off on arrival.
     */
    public static boolean click, naving, isNav;
    public static int routId;
    /**
     * RouteNaviActivity adds itself here on create and removes itself on destroy.
     */
    public static List<Activity> activityList = new ArrayList<>();
    public static ScenicInfo info;
    public static List<Garden> gardenList = new ArrayList<>();
    public static List<Place> infoList = new ArrayList<>();
    public static List<AddressInfo> addressInfoList = new ArrayList<>();
    public static List<PlaceType> typeList = new ArrayList<>();
    public static List<LatLng> latLngList = new ArrayList<>();
    public static List<Rout> routList = new ArrayList<>();
    public static Marker oldMarker;
    public static LatLng endLocation, me_location;

    @Override
    public void onCreate() {
        super.onCreate();
        // Bugly的上报地址也来自主机设置
        CrashReport.setServerUrl(Config.HOST + "/bugly");
        Bugly.init(getApplicationContext(), Config.BUGLY_APP_ID, false);
    }
}
