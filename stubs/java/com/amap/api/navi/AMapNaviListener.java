/* Stand-in for the AMap navigation SDK (not served here): the navigation listener, with the callbacks that the project overrides. */
package com.amap.api.navi;

import com.amap.api.navi.model.*;
import com.autonavi.tbt.TrafficFacilityInfo;

public interface AMapNaviListener {
    void onInitNaviFailure();
    void onInitNaviSuccess();
    void onCalculateRouteSuccess(int[] ids);
    void onCalculateRouteFailure(int errorCode);
    void onCalculateRouteSuccess(AMapCalcRouteResult result);
    void onCalculateRouteFailure(AMapCalcRouteResult result);
    void onStartNavi(int naviType);
    void onArriveDestination();
    void onEndEmulatorNavi();
    void onArrivedWayPoint(int index);
    void onReCalculateRouteForYaw();
    void onReCalculateRouteForTrafficJam();
    void onGetNavigationText(int type, String text);
    void onGetNavigationText(String text);
    void onLocationChange(AMapNaviLocation location);
    void notifyParallelRoad(int type);
    void onNaviInfoUpdate(NaviInfo info);
    void onNaviInfoUpdated(AMapNaviInfo info);
    void onPlayRing(int type);
    void showCross(AMapNaviCross cross);
    void hideCross();
    void showModeCross(AMapModelCross cross);
    void hideModeCross();
    void showLaneInfo(AMapLaneInfo[] infos, byte[] background, byte[] recommended);
    void showLaneInfo(AMapLaneInfo info);
    void hideLaneInfo();
    void onGpsOpenStatus(boolean enabled);
    void onNaviRouteNotify(AMapNaviRouteNotifyData data);
    void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo info);
    void OnUpdateTrafficFacility(TrafficFacilityInfo info);
    void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infos);
    void updateCameraInfo(AMapNaviCameraInfo[] infos);
    void updateIntervalCameraInfo(AMapNaviCameraInfo start, AMapNaviCameraInfo end, int status);
    void onServiceAreaUpdate(AMapServiceAreaInfo[] infos);
    void updateAimlessModeStatistics(AimLessModeStat stat);
    void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo info);
}
