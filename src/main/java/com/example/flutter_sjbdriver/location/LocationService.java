/*
 * Runs as a sticky foreground service that requests a high-accuracy AMap fix every
 * LOCATION_DISTANCE_TIME minutes and posts each successful fix to the server as a
 * driver.location.upload request. onStartCommand posts the foreground notification and creates the
 * location client only once. Each fix arrives in onLocationChanged, is converted to a
 * MyAmapLocation kept in the static myAmapLocation, and is passed to uploadLocation. The server's
 * reply sets the interval: a locate rate of 0 releases the client and stops the service, and any
 * other new value becomes the interval.
 */
package com.example.flutter_sjbdriver.location;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.example.flutter_sjbdriver.request.RequestUtil;
import com.example.flutter_sjbdriver.request.model.Router;
import com.example.flutter_sjbdriver.util.LogUtil;
import com.google.gson.Gson;
import com.telrazo.ixlebex.util.DeviceInfoUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class LocationService extends Service implements AMapLocationListener {
    /**
     * Fix interval in minutes, shared by every instance; startLocation turns it into milliseconds
     * and uploadLocation overwrites it with the server's locate rate, so a later start keeps the
     * last rate received.
     */
    public static long LOCATION_DISTANCE_TIME = 2;
    private static final int NOTI_ID = 123321;
    /**
     * Latest successful fix, public and static so other code can read it without binding; it is
     * set back to null when the server stops tracking.
     */
    public static MyAmapLocation myAmapLocation = null;
    AMapLocationClient mlocationClient;
    AMapLocationClientOption mLocationOption = null;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start request, so the foreground notification is posted again each time;
        // the client is created only when none exists, so repeated starts do not register a second
        // listener.
        createNotificationChannel();
        if (mlocationClient == null) {
            startLocation();
        }

        LogUtil.Companion.e("location","locationService我已启动");

        // START_STICKY asks the system to recreate the service after it is killed, which comes
        // back through this method and restarts location.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Removes the notification, then stops and releases the client; nulling the field lets a
        // later onStartCommand build a fresh one.
        stopForeground(true);
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
        LogUtil.Companion.e("locationService", "我销毁了");
        super.onDestroy();
    }

    private void createNotificationChannel() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(this); //获取一个Notification构造器

        // Notification channels exist only from Android O; on older versions the builder is used
        // without a channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "my_channel_01";
            String channelName = "定位";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, importance);
            notificationChannel.setDescription("定位描述");
            notificationManager.createNotificationChannel(notificationChannel);
            builder.setChannelId(NOTIFICATION_CHANNEL_ID);
        }
        // The title falls back to an empty string when the label lookup throws or returns null.
        CharSequence name = "";
        try {
            CharSequence label = getApplication().getPackageManager().getApplicationLabel(getApplicationInfo());
            if (label != null) {
                name = label;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The notification uses the app's own icon and is passed to startForeground under NOTI_ID,
        // which keeps the service in the foreground while it locates.
        Notification notification = builder.setContentTitle(name) //设置通知的标题
                .setContentText("正在获取位置信息") //设置通知的内容
                .setSmallIcon(getApplicationInfo().icon) //设置通知的图标
                .build(); //获取构建好的Notification

        //以前台服务运行
        startForeground(NOTI_ID, notification);
    }


    /**
     * 设置定位
     */
    public void startLocation() {
        // The interval is 60 * 1000 * LOCATION_DISTANCE_TIME ms, so the default of 2 gives 120000
        // ms. Any exception during setup is only printed, and the service keeps running without
        // fixes.
        try {
            mlocationClient = new AMapLocationClient(this.getApplicationContext());
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位间隔，单位分钟换算为毫秒
            mLocationOption.setInterval(60 * 1000 * LOCATION_DISTANCE_TIME);

            // Cached positions are turned off so each callback carries a new fix.
            mLocationOption.setLocationCacheEnable(false);

            mlocationClient.setLocationOption(mLocationOption);


            //启动定位
            mlocationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Only error code 0 counts as a fix; other callbacks are ignored and nothing is
            // uploaded.
            if (aMapLocation.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                aMapLocation.getLocationType();
                aMapLocation.getLatitude();
                aMapLocation.getLongitude();
                aMapLocation.getAccuracy();

                MyAmapLocation myAmapLocation = MyAmapLocation.amapLocationToMy(aMapLocation);
                LogUtil.Companion.e("location", "获取到位置信息" + "lon:" + myAmapLocation.longitude + "-----lat:" + myAmapLocation.latitude);

                // Writes the static field, because the local variable of the same name hides it.
                this.myAmapLocation = myAmapLocation;

                // If the SDK supplied no timestamp, the current time in seconds is used, the same
                // unit as locateTime.
                if (myAmapLocation.locateTime == 0) {
                    this.myAmapLocation.locateTime = System.currentTimeMillis() / 1000;
                }

                uploadLocation(this.myAmapLocation);
            }
        }
    }


    /**
     * 上传位置
     */
    public void uploadLocation(MyAmapLocation amapLocation) {
        // Builds a router request whose userLocationMessage holds a JSON UploadLocationBean with
        // the device id and a one-entry list for this fix.
        HashMap params = new HashMap<>();
        params.put("method", "driver.location.upload");
        params.put("v", "2.0");
        String baseUrl;
        // The base URL comes from Router, or else from the manifest meta-data key sjb_url, which
        // is then stored in Router for later calls; if neither gives a URL, nothing is sent.
        if (TextUtils.isEmpty(Router.Companion.getBaseUrl())) {
            String packageName = getPackageName();
            baseUrl = "";
            try {
                ApplicationInfo info = getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                baseUrl = info.metaData.getString("sjb_url");
                if (!TextUtils.isEmpty(baseUrl)) {
                    Router.Companion.setBaseUrl(baseUrl);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            baseUrl = Router.Companion.getBaseUrl();
        }
        if (TextUtils.isEmpty(baseUrl)) {
            return;
        }
        LogUtil.Companion.e("UploadService", "baseUrl = " + baseUrl);
        UploadLocationBean locationBean = new UploadLocationBean();
        UploadLocationData uploadLocationData = new UploadLocationData();
        // Coordinates are stored multiplied by 1E6, and 10E-7 equals 1E-6, so 116400000 becomes
        // the degree value 116.4 as a string.
        uploadLocationData.setLongitude(amapLocation.longitude * 10E-7 + "");
        uploadLocationData.setLatitude(amapLocation.latitude * 10E-7 + "");
        // The upload time is in milliseconds: locateTime seconds times 1000, or the current time
        // when locateTime is 0.
        if (amapLocation.locateTime != 0)
            uploadLocationData.setLocateTime(amapLocation.locateTime * 1000);
        else
            uploadLocationData.setLocateTime(System.currentTimeMillis());
        locationBean.setDeviceCode(DeviceInfoUtil.getDeviceId(this));
        ArrayList<UploadLocationData> uploadLocationData1 = new ArrayList<>();
        uploadLocationData1.add(uploadLocationData);
        locationBean.setList(uploadLocationData1);
        params.put("userLocationMessage", new Gson().toJson(locationBean));

        LogUtil.Companion.e("location", "上传参数" + params.toString());

        // Both callbacks run after the request finishes; a failure is only logged, so that fix is
        // not sent again.
        RequestUtil.Companion.getInstance(baseUrl).postRequest(params, e -> {
            LogUtil.Companion.e("location", "上传失败" + e.getErrMsg());
            return null;
        }, s -> {
            if (s == null) {
                return null;
            }
            try {
                LocationResultBean bean = new Gson().fromJson(s, LocationResultBean.class);
                LogUtil.Companion.e("location", "上传成功" + s);
                if (bean.isSuccess()) {
                    // The locate rate is in minutes. A rate of 0 clears the last fix, releases the
                    // client and stops the service, which then reaches onDestroy. A new nonzero
                    // rate such as 5 resets the interval on the running client to 300000 ms.
                    if (bean.getLocateRate() == 0) {
                        myAmapLocation = null;
                        if (mlocationClient != null) {
                            mlocationClient.onDestroy();
                            mlocationClient = null;
                        }
                        stopSelf();
                    } else if (LOCATION_DISTANCE_TIME != bean.getLocateRate()) {
                        LOCATION_DISTANCE_TIME = bean.getLocateRate();
                        if (mLocationOption != null) {
                            mLocationOption.setInterval(60 * 1000 * LOCATION_DISTANCE_TIME);
                            mlocationClient.setLocationOption(mLocationOption);
                        }
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return null;
        }, "sjbAll/router");
    }
}
