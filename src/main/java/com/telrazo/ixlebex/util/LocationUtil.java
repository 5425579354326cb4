/*
 * Requests a single battery-saving AMap location fix and passes it to a listener with coordinates
 * rounded to four decimals. startLocation destroys any previous client before creating a new one,
 * so one instance keeps at most one client. A good fix stops the client, and onDestoy drops the
 * listener and then stops the client.
 */
package com.telrazo.ixlebex.util;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.math.BigDecimal;

public class LocationUtil implements AMapLocationListener {

    Context context;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    LocationListener locationListener;
    public LocationUtil(Context context){
        this.context=context;
    }
    public void startLocation(){
        stopLocation();
        locationClient = new AMapLocationClient(context);
        locationOption=new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        locationClient.setLocationListener(this);
        locationOption.setOnceLocation(true);//设置单次定位
        locationOption.setOnceLocationLatest(true);//设置是否等待wifi刷新，默认为false
        // Lets the SDK answer from its location cache.
        locationOption.setLocationCacheEnable(true);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // With no listener set, results are ignored and the client is not stopped.
        if(locationListener!=null){
            // A zero latitude or longitude counts as a failed fix and is reported as (false, 0, 0,
            // "").
            if(aMapLocation!=null&&aMapLocation.getLatitude()!=0&&aMapLocation.getLongitude()!=0){
                BigDecimal b1 = new BigDecimal(aMapLocation.getLatitude());
                // Rounds HALF_UP to four places, e.g. 39.90469 becomes 39.9047. new
                // BigDecimal(double) keeps the exact binary value, so a double stored just below a
                // .5 boundary rounds down.
                double lat = b1.setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();
                BigDecimal b2 = new BigDecimal(aMapLocation.getLongitude());
                double lon = b2.setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();

                locationListener.location(true,lat,lon,aMapLocation.getAddress());

                //降低功耗  只定位一次
                stopLocation();
            }else{
                locationListener.location(false,0,0,"");

            }
        }
    }
    public void setLocationListener(LocationListener locationListener){
        this.locationListener=locationListener;
    }

    public void onDestoy(){
        if(locationListener!=null){
            locationListener=null;
        }
        stopLocation();
    }
    private void stopLocation(){
        if(locationClient!=null){
            locationClient.onDestroy();
            locationClient=null;
            locationOption=null;

        }
    }
    public interface LocationListener{
        void location(boolean isOk, double lat, double lon, String address);
    }


}
