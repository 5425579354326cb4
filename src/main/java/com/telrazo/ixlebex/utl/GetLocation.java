package com.telrazo.ixlebex.utl;

import android.app.Activity;
import android.widget.Toast;

import java.lang.reflect.Method;

public class GetLocation {

    Activity activity;

    public GetLocation(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns the trimmed result of getStaticLocationJson from the amap class if present, else the
     * BD class. Returns null if neither exists, the call fails, or the result is blank.
     */
    public String getLocation() {
        String locationStr = null;

        //利用反射机制，没有amap模块就取百度模块的定位库获取定位数据；有amap库就优先使用amap模块获取定位数据

        //反射LocationService类
        String locationserviceStr = "com.ixlebex.amap.LocationService";
        String bdlocationserviceStr = "com.telrazo.ixlebex.bdlocation.BDLocationService";
        Class locationserviceClass = null;
        Object locationserviceObj = null;
        Object locationObj = null;
        try {
            locationserviceClass = Class.forName(locationserviceStr);
        } catch (ClassNotFoundException e) {

            try {
                locationserviceClass = Class.forName(bdlocationserviceStr);
            } catch (ClassNotFoundException e1) {
                // locationserviceClass stays null here. The resulting exception below is caught,
                // so the method returns null.
                Toast.makeText(activity, "没有找到定位库", Toast.LENGTH_LONG).show();
            }
        }

        try {
            locationserviceObj = locationserviceClass.newInstance();
            // Needs a public no-arg method on an instance made with the public no-arg constructor.
            Method method = locationserviceClass.getMethod("getStaticLocationJson");
            locationObj = method.invoke(locationserviceObj);


        } catch (Exception e) {
            e.printStackTrace();
        }
        if(locationObj!=null&&!locationObj.toString().trim().equals("")){
            return locationObj.toString().trim();
        }else{
            return  locationStr;
        }

    }
}
