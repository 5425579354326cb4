package com.ixlebex.amap;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.telrazo.ixlebex.utl.ClientInfo;

/**
 * 定位更新服务
 */
public class LocationBindService extends Service implements AMapLocationListener {

    /**
     * Serialized form of the latest fix; stays null until the first callback.
     */
    public String locationJson;
    public AMapLocation location;

    public boolean gps;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;

    @Override
    public IBinder onBind(Intent intent) {
        // Only the presence of the extra matters, not its value; once set, gps is never reset by
        // this class.
        String extra = intent.getStringExtra("gps");
        if (extra!=null){
            gps=true;
        }
        // Each bind asks for one low-power fix; the binder is returned before the result arrives.
        startLocation();
        return new LocationBiner();
    }

    @Override
    public void onDestroy() {
        stopLocation();
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Stopping on unbind means the next bind starts with a fresh client and options.
        stopLocation();
        return super.onUnbind(intent);
    }

    /**
     * Reuses an existing client, which only exists between a start and the next stop.
     */
    private void startLocation() {

        {

            //初始化定位
            if (locationClient == null) {
                locationClient = new AMapLocationClient(getApplicationContext());
            }
            //初始化定位参数
            if (locationOption == null) {
                locationOption = new AMapLocationClientOption();
            }
            //设置定位模式为低功耗模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            //设置定位监听
            locationClient.setLocationListener(this);
            //设置是否只定位一次
            locationOption.setOnceLocation(true);
            // Options must be set on the client before startLocation or they do not apply to this
            // request.
            locationClient.setLocationOption(locationOption);
            //启动定位
            locationClient.startLocation();
        }
    }

    /**
     * Safe to call twice (unbind then destroy): the null check makes the second call a no-op.
     */
    private void stopLocation() {
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

        if (aMapLocation!=null){
            Gson gson=new Gson();
            MyAmapLocation myLocation = MyAmapLocation.amapLocationToMy(aMapLocation);
            // Binder callers read these fields, so both are replaced on every fix.
            location=aMapLocation;

            this.locationJson =  gson.toJson(myLocation);
            ClientInfo info = ClientInfo.build(getBaseContext());
            // myLocation.latitude/longitude are already scaled by 1E6
            info.latitude = myLocation.latitude;
            info.longitude = myLocation.longitude;
            info.city= myLocation.city;


            // Also publishes the fix through LocationService's shared static field, converted a
            // second time.
            LocationService.staticLocationJson= gson.toJson(MyAmapLocation.amapLocationToMy(aMapLocation));
        }


    }

    public class LocationBiner extends Binder {



        /**
         * Returns null before the first fix.
         */
        public String getLocation() {
            if(locationJson!=null) {
                return locationJson;
            }else {
                return null;
            }
        }
        public AMapLocation getAMapLocation() {
            if(location!=null) {
                return location;
            }else {
                return null;
            }
        }
    }
}
