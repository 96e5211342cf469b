/*
 * Runs turn-by-turn guidance on the route already set up in the shared AMapNavi instance, starting
 * emulated or GPS guidance on create. It publishes itself and the navi objects through static
 * fields and joins MyApplication.activityList so other code can reach it. Back leaves guidance
 * running and brings the opening page to the front, and Home shows a floating window. On arrival
 * or when emulation ends, it clears isNav, reopens MapActivity with the "else" extra and finishes.
 */
package com.brarefen.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.model.*;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.brarefen.app.MyApplication;
import com.brarefen.app.R;
import com.brarefen.util.HomeKeyListener;
import com.brarefen.util.WindowUtils;

/**
 * 驾车导航：在地图页选好的路线上导航（带"simulation"时模拟导航），到达后回到地图继续园内导航。
 */
public class RouteNaviActivity extends Activity implements AMapNaviListener {
    /**
     * routeActivity is set in onCreate and cleared in onDestroy.
     */
    public static Activity routeActivity;
    public static AMapNavi mAMapNavi;
    public static AMapNaviView mAMapNaviView;
    HomeKeyListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_navi);
        mAMapNaviView = findViewById(R.id.navi_view);
        // The navi view needs each lifecycle call passed on: onCreate here, then onResume, onPause
        // and onDestroy below.
        mAMapNaviView.onCreate(savedInstanceState);
        //与地图页算路、选路的是同一个实例
        mAMapNavi = AMapNavi.getInstance(getApplicationContext());
        // Registered before startNavi so the arrival and emulation-end callbacks reach this page.
        mAMapNavi.addAMapNaviListener(this);
        routeActivity = this;
        MyApplication.activityList.add(this);
        // Set before guidance starts, so a Home press right away already shows the floating
        // window.
        MyApplication.isNav = true;
        // Any "simulation" extra, whatever its value, selects emulated driving; without it, real
        // GPS is used.
        mAMapNavi.startNavi(getIntent().hasExtra("simulation") ? NaviType.EMULATOR : NaviType.GPS);
        listener = new HomeKeyListener(this);
        listener.setOnHomeKeyPressListener(new HomeKeyListener.OnHomeKeyPressListener() {
            @Override
            public void onHomeKeyPress() {
                MyApplication.click = true;
                //按Home离开导航时显示悬浮小球，点击回到这里
                if (MyApplication.isNav) {
                    WindowUtils.showPopupWindow(RouteNaviActivity.this);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        listener.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        listener.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAMapNaviView.onResume();
        MyApplication.activity = "route";
        // Coming back to this page removes the floating window shown when Home was pressed.
        WindowUtils.hidePopupWindow();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAMapNaviView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAMapNaviView.onDestroy();
        // AMapNavi.getInstance returns a shared instance that outlives this page, so the listener
        // must be removed, or later callbacks would reach a destroyed activity.
        mAMapNavi.removeAMapNaviListener(this);
        MyApplication.activityList.remove(this);
        routeActivity = null;
        WindowUtils.hidePopupWindow();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回打开导航的页面，导航继续
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // from equal to "main" returns to MainActivity; any other value, including null,
            // returns to MapActivity.
            Intent intent = new Intent(this, "main".equals(MyApplication.from) ? MainActivity.class : MapActivity.class);
            // REORDER_TO_FRONT brings an existing instance forward instead of stacking a new one,
            // so its state is kept.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onArriveDestination() {
        arrive();
    }

    @Override
    public void onEndEmulatorNavi() {
        // The end of emulated guidance is treated the same as a real arrival.
        arrive();
    }

    /**
     * 到达景区入口：回到地图，继续园内导航到 end_lat/end_lon
     */
    private void arrive() {
        // Stops a second hand-off if both the arrival and emulation-end callbacks fire, since
        // finish() has already run.
        if (isFinishing()) {
            return;
        }
        MyApplication.isNav = false;
        Intent intent = new Intent(this, MapActivity.class);
        // Marks the intent as coming from arrival; MapActivity decides how to use the flag.
        intent.putExtra("else", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        // Finishing leads to onDestroy, which removes the listener and hides the floating window.
        finish();
    }

    /**
     * This page reacts only to arrival and the end of emulation; the callbacks from here on do
     * nothing.
     */
    @Override
    public void onInitNaviFailure() {
    }

    @Override
    public void onInitNaviSuccess() {
    }

    @Override
    public void onCalculateRouteSuccess(int[] ids) {
    }

    @Override
    public void onCalculateRouteFailure(int errorCode) {
    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult result) {
    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult result) {
    }

    @Override
    public void onStartNavi(int naviType) {
    }

    @Override
    public void onArrivedWayPoint(int index) {
    }

    @Override
    public void onReCalculateRouteForYaw() {
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
    }

    @Override
    public void onGetNavigationText(int type, String text) {
    }

    @Override
    public void onGetNavigationText(String text) {
    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {
    }

    @Override
    public void notifyParallelRoad(int type) {
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo info) {
    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo info) {
    }

    @Override
    public void onPlayRing(int type) {
    }

    @Override
    public void showCross(AMapNaviCross cross) {
    }

    @Override
    public void hideCross() {
    }

    @Override
    public void showModeCross(AMapModelCross cross) {
    }

    @Override
    public void hideModeCross() {
    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] infos, byte[] background, byte[] recommended) {
    }

    @Override
    public void showLaneInfo(AMapLaneInfo info) {
    }

    @Override
    public void hideLaneInfo() {
    }

    @Override
    public void onGpsOpenStatus(boolean enabled) {
    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData data) {
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo info) {
    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo info) {
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infos) {
    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] infos) {
    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo start, AMapNaviCameraInfo end, int status) {
    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] infos) {
    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat stat) {
    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo info) {
    }
}
