/*
 * Tracks the device location in a foreground service and reports each new position to a server.
 * onStartCommand loads the user, posts a foreground notification, restarts an AMap location client
 * that polls every LOCATION_DISTANCE_TIME minutes, binds LocationHelperService and registers a
 * close receiver. A successful fix whose coordinates differ from the previous one is POSTed
 * through Volley as a signed "driver.location.upload" request. A network error or an unsuccessful
 * reply stores the fix in the local LocationDB on a background thread. A successful reply's
 * locateRate either broadcasts the close-service action (when it is 0) or resets the polling
 * interval. The helper binding is mutual: a disconnect restarts the helper, and a connect hands it
 * NOTI_ID.
 */
package com.telrazo.ixlebex.location;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.widget.RemoteViews;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hdgq.locationlib.keeplive.config.KeepLiveService;
import com.ixlebex.amap.MyAmapLocation;
import com.telrazo.locationtest.LocationHelperServiceAidl;
import com.telrazo.locationtest.LocationServiceAidl;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.LocationDB;
import com.telrazo.ixlebex.db.LocationDBDao;
import com.telrazo.ixlebex.db.LocationDBHelper;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.recive.CancelServiceReceiver;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LocationService extends Service implements AMapLocationListener, KeepLiveService {
    /**
     * Passed to the helper through onFinishBind, so both services call startForeground with this
     * one value.
     */
    private static int NOTI_ID = 123321;
    private CancelServiceReceiver mCloseReceiver;
    /**
     * Replaced on every startLocation and released in onDestroy. The success listener uses
     * mLocationOption to change the interval later.
     */
    AMapLocationClient mlocationClient;
    AMapLocationClientOption mLocationOption = null;
    /**
     * Last fix that was uploaded, used to drop repeats with identical coordinates.
     */
    MyAmapLocation myAmapLocation;
    /**
     * Interval in minutes. It is static, so a rate sent by the server outlives this instance
     * within the process. For example, 2 becomes 2 × 60 × 1000 = 120000 ms in startLocation.
     */
    public static long LOCATION_DISTANCE_TIME = 2;// 分钟
    /**
     * Taken from the UserInfoDao.userInfo cache or the database. It may stay null, and then the
     * session and userCode fall back to "".
     */
    private UserInfo userInfo;

    private void createNotificationChannel() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("my_channel_01", "定位", NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("定位描述");
            manager.createNotificationChannel(channel);
            builder.setChannelId("my_channel_01");
        }
        RemoteViews contentView = new RemoteViews(this.getPackageName(), R.layout.view_custom_location_notification);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setCustomContentView(contentView);
        } else {
            builder.setContent(contentView);
        }
        Notification notification = builder
                .setContentText("司机宝正在获取位置信息")
                .setSmallIcon(R.drawable.icon)
                .build();
        startForeground(NOTI_ID, notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Reloaded on every start command, so a user saved after the service started is picked up
        // on the next startService.
        userInfo = UserInfoDao.userInfo;
        if (userInfo == null) {
            userInfo = UserInfoDB.getDaoSession(this).getUserInfoDao().getUserInfo();
        }
        createNotificationChannel();
        // Runs on every start command. startLocation destroys any existing client first, so
        // repeated starts do not leave two clients delivering fixes.
        startLocation();
        // A non-null connection means this instance already bound the helper, so the helper is
        // bound only once.
        if (connection == null) {
            startBindHelperService();
        }
        if (mCloseReceiver == null) {
            mCloseReceiver = new CancelServiceReceiver(this);
            registerReceiver(mCloseReceiver, Util.getCloseServiceFilter());
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (mBinder == null) {
            mBinder = new LocationServiceBinder();
        }
        return mBinder;
    }

    /**
     * Static stub returned from onBind. The helper calls its onFinishBind after binding, and no
     * service state is touched there.
     */
    public static class LocationServiceBinder extends LocationServiceAidl.Stub {
        @Override
        public void onFinishBind() {

        }
    }

    @Override
    public void onDestroy() {
        // The location client is stopped and released before the rest of the teardown.
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
            mlocationClient = null;
            mLocationOption = null;
        }
        stopForeground(true);
        if (mCloseReceiver != null) {
            unregisterReceiver(mCloseReceiver);
            mCloseReceiver = null;
        }
        if (connection != null && isBind) {
            unbindService(connection);
            isBind = false;
            connection = null;
        }
        super.onDestroy();
    }

    public void startLocation() {
        // Destroying the old client before creating the new one keeps a single listener
        // registered.
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
        mlocationClient = new AMapLocationClient(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为Hight_Accuracy高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(LOCATION_DISTANCE_TIME * 60 * 1000);
        // With the AMap cache disabled, each poll asks for a fresh fix instead of a cached one.
        mLocationOption.setLocationCacheEnable(false);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (null != amapLocation) {
            // Error code 0 marks a usable fix. On any other code nothing is uploaded, and the
            // screen is woken if it is off.
            if (amapLocation.getErrorCode() == 0) {
                amapLocation.getLocationType();
                amapLocation.getLatitude();
                amapLocation.getLongitude();
                amapLocation.getAccuracy();
                MyAmapLocation current = MyAmapLocation.amapLocationToMy(amapLocation);
                // Exact double comparison: a device reporting the very same latitude_d and
                // longitude_d as the last upload sends nothing. Any change in either value
                // uploads.
                if (myAmapLocation != null && myAmapLocation.latitude_d == current.latitude_d
                        && myAmapLocation.longitude_d == current.longitude_d) return;
                myAmapLocation = current;
                // locateTime falls back to the current time when the converted fix carries none,
                // in seconds like the converted fix's own time.
                if (myAmapLocation.locateTime == 0) {
                    myAmapLocation.locateTime = System.currentTimeMillis() / 1000;
                }
                uploadLocation(myAmapLocation);
            } else {
                if (!Util.getInstance().isScreenOn(this)) {
                    Util.getInstance().wakeUpScreen(this);
                }
            }
        }
    }

    /**
     * Same guard pattern as in the helper: set when bindService is called, and used by onDestroy
     * to unbind once.
     */
    private ServiceConnection connection;
    boolean isBind;

    private void startBindHelperService() {
        //绑定守护进程
        connection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Restarts the helper when its process goes away. On Android O and later
                // startForegroundService requires the helper to call startForeground, which it
                // does from onFinishBind once this service's binding reconnects.
                try {
                    Intent intent = new Intent(LocationService.this, LocationHelperService.class);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        try {
                            startForegroundService(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        startService(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                //通过绑定成功回去定位Binder
                LocationHelperServiceAidl locationServiceAidl = LocationHelperServiceAidl.Stub.asInterface(service);
                //执行远程方法onFinishBind
                try {
                    // Hands over the notification id so the helper's foreground notification uses
                    // the same one.
                    locationServiceAidl.onFinishBind(NOTI_ID);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };

        Intent intent = new Intent();
        intent.setClass(this, LocationHelperService.class);
        bindService(intent, connection, Context.BIND_AUTO_CREATE);
        isBind = true;
    }

    /**
     * Lazily created in onBind and reused for every later bind.
     */
    public Binder mBinder;

    public void uploadLocation(MyAmapLocation myAmapLocation) {
        // getParams below runs when Volley builds the request body, not at construction, so it
        // reads myAmapLocation and userInfo at send time.
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getBaseContext());
        RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL,
                UploadSuccessListener(myAmapLocation), UploadErrorListener(myAmapLocation), ClientInfo.build(getBaseContext())) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = getSysParams("driver.location.upload", "2.0", HttpTool.APP_CODE);
                Upload upload = new Upload();
                UploadData uploadData = new UploadData();
                // Coordinates are stored scaled by a million. For example, 116397128 × 1E-6 ≈
                // 116.397128, written as a string.
                uploadData.longitude = "" + (myAmapLocation.longitude * 1E-6);
                uploadData.latitude = "" + (myAmapLocation.latitude * 1E-6);
                uploadData.longitude = "" + (myAmapLocation.longitude * 1E-6);
                uploadData.latitude = "" + (myAmapLocation.latitude * 1E-6);
                // locateTime is in seconds and the server receives milliseconds, e.g. 1500000000 s
                // becomes 1500000000000 ms.
                if (myAmapLocation.locateTime != 0) {
                    uploadData.locateTime = myAmapLocation.locateTime * 1000;
                } else {
                    uploadData.locateTime = System.currentTimeMillis();
                }
                SharedPreferences sh = getSharedPreferences("pusher", Context.MODE_PRIVATE);
                // The device code is read from the "pusher" preferences under key "d", and is ""
                // when that key is absent.
                upload.deviceCode = sh.contains("d") ? sh.getString("d", "") : "";
                upload.list = new ArrayList<>();
                upload.list.add(uploadData);
                // Gson serialises Upload by field name, including the private deviceType, with a
                // one-entry list.
                map.put("userLocationMessage", new Gson().toJson(upload));
                String session = updateUserSession();
                map.put("session", session);
                // sign is called last, so every parameter added above, session included, is
                // already in the map when it runs.
                sign(map, HttpTool.APP_SECRET);
                return map;
            }

            @Override
            public String updateUserSession() {
                return userInfo != null ? userInfo.sessionID : "";
            }
        };
        // A 5000 ms timeout, one retry and a backoff multiplier of 1 give the retry a timeout of
        // 5000 + 5000 × 1 = 10000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.f));
        request.setTag(this);
        requestQueue.add(request);
    }

    private Response.ErrorListener UploadErrorListener(MyAmapLocation myAmapLocation) {

        // Volley delivers errors on the main thread, so the database write for the failed fix is
        // moved to a new thread.
        return error -> {
            new Thread(() -> {
                LocationDBDao locationDBDao = LocationDBHelper.getDaoSession(LocationService.this).getLocationDBDao();
                locationDBDao.addLocation(LocationDB.convertLocation(myAmapLocation, userInfo != null ? userInfo.userCode : ""));
            }).start();
        };
    }

    private StringRequest.MyListener<String> UploadSuccessListener(MyAmapLocation myAmapLocation) {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> obj) {
                try {
                    // A reply that Gson cannot parse is only printed, and the fix is neither
                    // applied nor stored.
                    LocationResult locationResult = new Gson().fromJson(response, LocationResult.class);
                    if (locationResult != null && locationResult.isSuccess()) {
                        Log.i("locationSuccess", "定位频率:" + locationResult.locateRate);
                        // A rate of 0 broadcasts the close-service action and leaves the polling
                        // interval unchanged.
                        if (locationResult.locateRate == 0) {
                            if (getBaseContext() != null) {
                                getBaseContext().sendBroadcast(new Intent("com.telrazo.locationservice.CloseService"));
                            }
                            return;
                        }
                        // A new rate is applied to the running client, e.g. 5 becomes 5 × 60 ×
                        // 1000 = 300000 ms. This is skipped once onDestroy has nulled the option.
                        if (LOCATION_DISTANCE_TIME != locationResult.locateRate) {
                            LOCATION_DISTANCE_TIME = locationResult.locateRate;
                            if (mLocationOption != null) {
                                mLocationOption.setInterval(LOCATION_DISTANCE_TIME * 60 * 1000);
                                mlocationClient.setLocationOption(mLocationOption);
                            }
                        }
                    } else {
                        // An unsuccessful reply is kept locally the same way as a network error.
                        new Thread(() -> {
                            LocationDBDao locationDBDao = LocationDBHelper.getDaoSession(LocationService.this).getLocationDBDao();
                            locationDBDao.addLocation(LocationDB.convertLocation(myAmapLocation, userInfo != null ? userInfo.userCode : ""));
                        }
                        ).start();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }


    /**
     * One fix as sent to the server: coordinates as decimal strings and locateTime in
     * milliseconds.
     */
    public static class UploadData {
        String longitude;
        String latitude;
        long locateTime;
    }

    /**
     * Upload payload. deviceType is always 4, and deviceCode comes from the "pusher" preferences.
     */
    public static class Upload {
        private int deviceType = 4;
        String deviceCode;
        List<UploadData> list;

    }

    /**
     * locateRate is in minutes. A reply without it leaves the int at 0, which the success listener
     * treats as the close signal.
     */
    public static class LocationResult extends RopResult {
        int locateRate;

    }

    /**
     * KeepLiveService callback. This service acts on neither callback; its work is driven by
     * onStartCommand and the location listener.
     */
    @Override
    public void onWorking() {

    }

    @Override
    public void onStop() {

    }
}
