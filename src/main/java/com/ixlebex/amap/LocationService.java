package com.ixlebex.amap;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.telrazo.ixlebex.utl.ClientInfo;

/**
 * One-shot high-accuracy locator: reports the first fix by local broadcast, then stops itself.
 */
public class LocationService extends Service implements AMapLocationListener {


    /**
     * Shared by LocationBindService and LocationService20, which also write it; holds whichever
     * fix came last.
     */
    public static String staticLocationJson;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;

    public static String getStaticLocationJson() {
        return staticLocationJson;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command builds a new client and options.
        startLocation();
        // Sticky, so the system may restart the service and request another fix.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        stopLocation();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void startLocation() {
        {
            stopLocation();
            //初始化定位
            locationClient = new AMapLocationClient(getApplicationContext());
            //初始化定位参数
            locationOption = new AMapLocationClientOption();
            //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位监听
            locationClient.setLocationListener(this);
            //设置是否只定位一次
            locationOption.setOnceLocation(true);
            // Paired with once-location and cache disabled below, so the reported fix is a fresh
            // one.
            locationOption.setOnceLocationLatest(true);
            //不使用定位缓存
            locationOption.setLocationCacheEnable(false);
            //给定位客户端对象设置定位参数
            locationClient.setLocationOption(locationOption);
            //启动定位
            locationClient.startLocation();
        }
    }

    private void stopLocation() {
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }

    }


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            Log.i("eror", "总部一次");
            Gson gson=new Gson();
            MyAmapLocation myLocation = MyAmapLocation.amapLocationToMy(aMapLocation);

            // Stored before broadcasting so receivers and getStaticLocationJson see the same
            // value.
            staticLocationJson= gson.toJson(myLocation);
            ClientInfo info = ClientInfo.build(getBaseContext());
            info.latitude = myLocation.latitude;
            info.longitude = myLocation.longitude;
            info.city= myLocation.city;

            // Receivers match on this action string and the "locationType"/"location" extras.
            Intent intent = new Intent("com.ixlebex.location.MyLocation");
            intent.putExtra("locationType","amap");
            intent.putExtra("location", staticLocationJson);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            // Client is released before stopSelf; onDestroy then finds it null and does nothing.
            stopLocation();
            stopSelf();
        }
    }
}
