/*
 * Uploads the device's current position on a repeating schedule for a logged-in user. Each start
 * checks for a session, returns early if the previous accepted start was under a minute ago,
 * re-arms an alarm that starts the service again ten minutes later, and requests a location fix
 * from AMap. The first non-null fix is converted to MyAmapLocation, sent as a signed
 * driver.location.upload request, and the location client is torn down. If the upload fails, the
 * fix is saved to a local location table on a background thread. The fields myAmapLocation and
 * userInfo are shared between the location callback and the upload listeners.
 */
package com.telrazo.ixlebex.sevice;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixlebex.amap.MyAmapLocation;
import com.telrazo.ixlebex.base.MyAppLike;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.LocationDB;
import com.telrazo.ixlebex.db.LocationDBHelper;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StoreLocationPer20Service extends Service implements AMapLocationListener {
    /**
     * Set in onLocationChanged before the upload is queued; the error listener reads it later to
     * save the fix locally.
     */
    MyAmapLocation myAmapLocation;
    private UserInfo userInfo;
    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver broadcastReceiver;
    /**
     * 定位对象
     */
    private AMapLocationClient locationClient = null;
    /**
     * 定位参数
     */
    private AMapLocationClientOption locationOption = null;
    /**
     * Passes straight to uploadLocation with no extra handling.
     */
    public void sendLocation(MyAmapLocation location){
        uploadLocation(location);
    }
    /**
     * Gson turns this into the userLocationMessage field: deviceType 4, a list that here always
     * holds exactly one point, and the device code.
     */
    public class Upload{
        int deviceType=4;
        List<UploadData> list;
        String deviceCode;
    }
    public class UploadData{
        String longitude;
        String latitude;
        long locateTime;
    }
    public void uploadLocation(final MyAmapLocation location){
        RequestQueue mQueue = BaseVolley.getRequestQueue(getBaseContext());
        RopStringRequest request =new RopStringRequest(Request.Method.POST,HttpTool.OTHER_URL,UploadSuccessLinterer(), UploadErrorLinterer(), ClientInfo.build(getBaseContext())){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> rstMap = getSysParams("driver.location.upload", "1.0", HttpTool.APP_CODE);
                Upload uu=new Upload();
                UploadData data=new UploadData();
                // Coordinates are multiplied by 1E-6 and turned into text by string concatenation,
                // e.g. 116000000 becomes about "116.0", though floating-point output may carry
                // extra digits.
                data.longitude=""+(location.longitude*1E-6 );
                data.latitude=""+(location.latitude*1E-6 );
                // A zero locateTime falls back to the current time; otherwise it is multiplied by
                // 1000 to sit on the same millisecond scale as System.currentTimeMillis, e.g. 12
                // becomes 12000.
                if(location.locateTime!=0){
                    data.locateTime=location.locateTime*1000;
                }else {
                    data.locateTime=System.currentTimeMillis();
                }
                SharedPreferences pu = getSharedPreferences("pusher", Context.MODE_PRIVATE);
                // Reads the device code from the private "pusher" preferences under key "d"; when
                // the key is absent an empty string is sent.
                uu.deviceCode =pu.contains("d")? pu.getString("d", "") :"";
                uu.list=new ArrayList<>();
                uu.list.add(data);
                rstMap.put("userLocationMessage", new Gson().toJson(uu));
                rstMap.put("session", updateUserSession());
                sign(rstMap, HttpTool.APP_SECRET);
                return rstMap;
            }
            @Override
            public String updateUserSession() {
                // Reads the session from the userInfo loaded in onStartCommand, which was checked
                // there to have a non-empty sessionID.
                return userInfo.sessionID;
            }
        };
        // Volley's DefaultRetryPolicy here means a 5000 ms timeout, one retry, and a backoff
        // multiplier of 1 so the retry keeps the same timeout; the error listener runs only once
        // the retry has also failed.
        request.setRetryPolicy(new DefaultRetryPolicy(5000,1,1));
        request.setTag(this);
        mQueue.add(request);
    }

    /**
     * Static, so the one-minute throttle holds across service instances in the same process; it
     * starts at 0, so the first start always passes.
     */
    public static long lastTime;

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Only a non-null fix is uploaded, and the client is destroyed right after so it delivers
        // no further fixes; a null callback leaves the client running.
        if (location != null) {
            myAmapLocation= MyAmapLocation.amapLocationToMy(location);
            sendLocation(myAmapLocation);
            stopLocation();
        }
    }

    /**
     * Drops both references so the next startLocation builds fresh ones; a second call does
     * nothing because of the null check.
     */
    private void stopLocation(){
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }
    private Response.ErrorListener UploadErrorLinterer() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed upload is stored locally only when the user has a non-empty user code,
                // which is stored with the converted fix.
                if(userInfo!=null&&!TextUtils.isEmpty(userInfo.userCode)){
                    saveLocation(LocationDB.convertLocation(myAmapLocation, userInfo.userCode));
                }
            }
        };
    }
    private StringRequest.MyListener<String> UploadSuccessLinterer() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String s, Request request) {
                // Any reply that arrives, whatever its status, leaves the fix unsaved; only the
                // error listener saves it locally.
                try {
                    Result result=new Gson().fromJson(s, Result.class);
                    if(result.resultStatus!=0&&result.resultStatus!=20){
                        int resultStatus=result.resultStatus;
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

            }
        };
    }

    public StoreLocationPer20Service() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Cached user first, database second, as in the other services.
        userInfo= UserInfoDao.userInfo;
        if(null==userInfo){
            userInfo=UserInfoDB.getDaoSession(this).getUserInfoDao().getUserInfo();
        }
        // Without a session the upload cannot be signed, so the service stops and START_NOT_STICKY
        // keeps the system from recreating it; this returns before the alarm is set, so the
        // schedule ends until something else starts the service.
        if(userInfo==null||(userInfo.sessionID==null||userInfo.sessionID.equals(""))){
            this.stopSelf();
            return START_NOT_STICKY;
        }
        long current=System.currentTimeMillis();
        // Starts within 60,000 ms of the last accepted one return without a new alarm or location
        // request, e.g. a start 30 seconds later is ignored while one 61 seconds later proceeds.
        if(current-lastTime<1000*60){
            return START_STICKY;
        }
        lastTime=current;
        AlarmManager alarmManager = (AlarmManager) getBaseContext().getSystemService(Context.ALARM_SERVICE);
        if(alarmManager!=null) {
            Intent i = new Intent(this.getBaseContext(), StoreLocationPer20Service.class);
            PendingIntent pendingIntent = null;
            // FLAG_UPDATE_CURRENT with the same request code and target yields the same
            // PendingIntent, so each start replaces the pending alarm instead of adding another.
            pendingIntent = PendingIntent.getService(getBaseContext(), MyAppLike.Companion.getStoreLocation_service(),i,PendingIntent.FLAG_UPDATE_CURRENT);
            // The delay is 1000*300*2 = 600,000 ms, ten minutes; API 24 and up uses setAlarmClock,
            // API 23 uses setExact, and older versions use set, which the system may deliver late.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                AlarmManager.AlarmClockInfo clockInfo = new AlarmManager.AlarmClockInfo(System.currentTimeMillis() + 1000 * 300 * 2, pendingIntent);
                alarmManager.setAlarmClock(clockInfo, pendingIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000 * 300 * 2, pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000 * 300 * 2, pendingIntent);
            }
        }
            // Location starts even when no AlarmManager was obtained, so one upload still happens
            // without a next run being scheduled.
            startLocation();
        return START_STICKY;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    /**
     * Fills network codes from the telephony service into the given location, creating one if it
     * is null: MCC from the first three characters of the operator string and MNC from the rest,
     * e.g. "12345" gives 123 and 45, then GSM LAC and cell ID or CDMA base station, network and
     * system IDs by cell type. An operator string that is null or shorter than three characters
     * returns the input unchanged, even if null.
     */
    public MyAmapLocation getGSMCellLocationInfo(MyAmapLocation location){
        TelephonyManager telephonyManager= (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        String operator=telephonyManager.getNetworkOperator();
        if(operator==null||operator.length()<3){
            return location;
        }
        if(location==null) {
            location=new MyAmapLocation();
        }
        int mcc=Integer.parseInt(operator.substring(0,3));
        int mnc=Integer.parseInt(operator.substring(3));
        location.mcc = mcc;
        location.mnc = mnc;
        CellLocation cellLocation=telephonyManager.getCellLocation();
        if(cellLocation instanceof GsmCellLocation) {
            GsmCellLocation gsmLocation = (GsmCellLocation) cellLocation;
            int lac=gsmLocation.getLac();
            int cid=gsmLocation.getCid();
            location.lac=lac;
            location.cellid=cid;
        }else if(cellLocation instanceof CdmaCellLocation){
            CdmaCellLocation cdmaLocation= (CdmaCellLocation) cellLocation;

            int bid=cdmaLocation.getBaseStationId();
            int nid =cdmaLocation.getNetworkId();
            int sid=cdmaLocation.getSystemId();
            location.bid=bid;
            location.nid=nid;
            location.sid=sid;
        }
        return location;
    }
    /**
     * Runs the insert on a new thread, keeping it off the thread that delivers the error callback.
     */
    public void saveLocation(final LocationDB locationDB){
        new Thread(new Runnable() {
            @Override
            public void run() {
                LocationDBHelper.getDaoSession(StoreLocationPer20Service.this).getLocationDBDao().addLocation(locationDB);
            }
        }).start();
    }
    /**
     * Builds a fresh client on each accepted start with caching off so a stored fix is not reused,
     * high-accuracy mode, no address lookup, the latest-fix-once option and a 3000 ms interval;
     * the service itself is the listener, so fixes arrive in onLocationChanged.
     */
    private void startLocation(){
            //初始化client
        locationClient= new AMapLocationClient(this.getApplicationContext());
            //设置定位参数
            locationOption = new AMapLocationClientOption();
            locationOption.setLocationCacheEnable(false);
            // 设置定位模式为高精度模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位监听
            locationClient.setLocationListener(this);
            locationOption.setNeedAddress(false);
            locationOption.setOnceLocationLatest(true);
            locationOption.setInterval(3000);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
    }

}
