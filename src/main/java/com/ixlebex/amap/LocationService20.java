package com.ixlebex.amap;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.telrazo.ixlebex.utl.ClientInfo;

/**
 * One-shot locator without address lookup, broadcasting on the ".upload" action.
 */
public class LocationService20 extends Service implements AMapLocationListener {

    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startLocation();
        // If killed before a fix, the system restarts it with the same intent and it tries again.
        return START_REDELIVER_INTENT;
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
            //初始化定位
            locationClient = new AMapLocationClient(getApplicationContext());
            //初始化定位参数
            locationOption = new AMapLocationClientOption();
            locationOption.setLocationCacheEnable(false);
            //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位监听
            locationClient.setLocationListener(this);
            //设置是否只定位一次
            locationOption.setOnceLocation(true);
            // Address lookup is off, so city in the result may not be filled.
            locationOption.setNeedAddress(false);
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
            Gson gson=new Gson();
            MyAmapLocation myLocation = MyAmapLocation.amapLocationToMy(aMapLocation);
            // Overwrites LocationService's shared JSON, so readers there may see this fix.
            LocationService.staticLocationJson= gson.toJson(myLocation);
            ClientInfo info = ClientInfo.build(getBaseContext());
            info.latitude = myLocation.latitude;
            info.longitude = myLocation.longitude;
            info.city= myLocation.city;
            // Differs from LocationService's action by the ".upload" suffix; receivers of one do
            // not get the other.
            Intent intent = new Intent("com.ixlebex.location.MyLocation.upload");
            intent.putExtra("locationType","amap");
            intent.putExtra("location", LocationService.staticLocationJson);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            // Release the client before stopSelf so onDestroy's stop is a no-op.
            stopLocation();
            stopSelf();
        }
    }


}
