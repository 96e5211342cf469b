/*
 * Runs a single high-accuracy location fix with the AMap location client each time the service is
 * started, and publishes the result on the default EventBus as a LatLng. onCreate builds the
 * client and its options and attaches the listener. onStartCommand calls getPosition, which
 * applies the options and starts locating. The listener logs each result and posts the coordinates
 * only on success. onDestroy releases the client, and binding is not supported.
 */
package com.brarefen.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * 提供地址服务<br>
 *
 */
public class LocationService extends Service {
    private static final String TAG = "LocationService";

    /**
     * Created in onCreate and used by getPosition and onDestroy, so it is null until onCreate has
     * run.
     */
    AMapLocationClient mLocationClient = null;
    //定位参数
    public AMapLocationClientOption mLocationOption = null;

    /**
     * Called by the client with each fix; on success it logs the fix and posts it, otherwise it
     * logs the error code.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation == null) {
                Log.i(TAG, "amapLocation is null!");
                return;
            }
            // An error code of 0 means a valid fix; any other code goes to the else branch and
            // nothing is posted.
            if (amapLocation.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                Double longitude = amapLocation.getLongitude();//获取经度
                Double latitude = amapLocation.getLatitude();//获取纬度
                // Turns the fix time in epoch milliseconds into a readable local timestamp, used
                // only for the log line below.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(amapLocation.getTime());
                String time = sdf.format(date);
                Log.i(TAG, "longitude,latitude:" + longitude + "," + latitude);
                Log.i(TAG, "time:" + time);
                // LatLng takes latitude first, which is the reverse of the order in the log line
                // above.
                LatLng latLng = new LatLng(latitude, longitude);
                // Subscribers to LatLng on the default bus get the fix; the service keeps no copy
                // of it.
                EventBus.getDefault().post(latLng);
            } else {
                //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息，详见错误码表。
                Log.i(TAG, "amapLocation has exception errorCode:" + amapLocation.getErrorCode());
            }
        }
    };


    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "start LocationService!");
        //初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //单次定位
        mLocationOption.setOnceLocation(true);
        mLocationOption.setInterval(2000);
        mLocationOption.setOnceLocationLatest(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "StartCommand LocationService!");
        // Every start command asks for a fresh single fix, so callers can start the service again
        // to get a new position.
        getPosition();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Depends on onCreate having created the client; the super call comes first here, unlike
        // onCreate.
        mLocationClient.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service can only be used through startService.
        return null;
    }

    /**
     * Applies the option object again on each call, so changes made to the public mLocationOption
     * before the next start take effect.
     */
    public void getPosition() {
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }
}
