/*
 * Works out the user's current city by first getting a location fix and then asking the server for
 * nearby cities. onStartCommand loads the user, starts LocationService and registers a local
 * broadcast receiver. When a location arrives, the receiver unregisters itself and either reports
 * a failure or calls getCityName. getCityName posts a JSON request, and its listeners turn the
 * reply into a GetCityResultEvent posted on BusProvider's bus before stopping the service. The
 * isSourceList flag from the start intent goes unchanged into each posted event, so subscribers
 * can tell which caller asked.
 */
package com.telrazo.ixlebex.sevice;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ixlebex.amap.LocationService;
import com.ixlebex.amap.MyAmapLocation;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.City;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.volley.BaseVolley;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class GetNowCityService extends Service {

    /**
     * Loading dialog that each start replaces. It is dismissed on the location-failure and
     * parse-failure paths.
     */
    private LoadingDialog prodia = null;
    private UserInfo userInfo;
    /**
     * This field and broadcastReceiver together act as a "receiver pending" flag: both null means
     * nothing is registered. Every receiver branch resets both to null after unregistering.
     */
    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver broadcastReceiver;
    private boolean isShowErrorDia;

    public GetNowCityService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With a null intent, isSourceList stays false and isShowErrorDia is reset to false, so
        // values from an earlier start are not reused.
        boolean isSourceList = false;
        if (intent != null) {
            isShowErrorDia = intent.getBooleanExtra("isShowErrorDia", false);
            isSourceList = intent.getBooleanExtra("isSourceList", false);
        } else {
            isShowErrorDia = false;
        }
        // The in-memory cached user is preferred, and the database is read only when the cache is
        // empty.
        userInfo = UserInfoDao.userInfo;
        if (userInfo == null) {
            userInfo = UserInfoDB.getDaoSession(getBaseContext())
                    .getUserInfoDao().getUserInfo();
        }
        // An older dialog is dismissed first, so a repeated start does not leave two dialogs
        // alive.
        if (prodia != null) {
            prodia.dismiss();
            prodia = null;
        }
        prodia = new LoadingDialog(getBaseContext());
        prodia.setMessage("正在定位");
        startService(new Intent(this, LocationService.class));
        startLocation(isSourceList);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Posts state 0 with no location or city, dismisses the dialog and stops the service.
     * Unregistering the receiver is left to the caller.
     */
    private void showErrorLocation(boolean isSourceList) {
        GetCityResultEvent event = new GetCityResultEvent();
        event.state = 0;
        event.isSourceList = isSourceList;
        BusProvider.getInstance().post(event);
        if (prodia != null)
            prodia.dismiss();
        stopSelf();
    }

    private void startLocation(final boolean isSourceList) {
        // Registers only when no receiver is pending, and isSourceList is captured at that moment.
        // For example, start with isSourceList=true and then start again with false before a fix
        // arrives: the second call registers nothing, and the eventual event carries true.
        if (localBroadcastManager == null
                && broadcastReceiver == null) {
            localBroadcastManager = LocalBroadcastManager
                    .getInstance(this);
            IntentFilter filter = new IntentFilter(
                    "com.ixlebex.location.MyLocation");
            broadcastReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // The fix arrives as a JSON string extra. Gson returns null for a null or
                    // empty string, and that null takes the failure branch.
                    String location = intent.getStringExtra("location");
                    MyAmapLocation myAmapLocation = new Gson()
                            .fromJson(location, MyAmapLocation.class);
                    Intent i = new Intent(GetNowCityService.this,
                            LocationService.class);
                    // LocationService is stopped as soon as any broadcast arrives, so each start
                    // asks for exactly one fix.
                    stopService(i);
                    if (myAmapLocation == null) {
                        showErrorLocation(isSourceList);
                        if (prodia != null)
                            prodia.dismiss();
                        localBroadcastManager
                                .unregisterReceiver(broadcastReceiver);
                        localBroadcastManager = null;
                        broadcastReceiver = null;
                        stopSelf();
                    } else if (myAmapLocation.latitude == 0
                            && myAmapLocation.longitude == 0) {
                        showErrorLocation(isSourceList);
                        if (prodia != null)
                            prodia.dismiss();
                        stopSelf();
                        if (localBroadcastManager != null
                                && broadcastReceiver != null)
                            localBroadcastManager
                                    .unregisterReceiver(broadcastReceiver);
                        localBroadcastManager = null;
                        broadcastReceiver = null;
                    } else {
                        // The receiver is unregistered in this branch too, so the next start
                        // registers a fresh receiver with its own isSourceList.
                        getCityName(myAmapLocation, isSourceList);
                        localBroadcastManager
                                .unregisterReceiver(broadcastReceiver);
                        localBroadcastManager = null;
                        broadcastReceiver = null;
                    }

                }
            };
            localBroadcastManager.registerReceiver(broadcastReceiver, filter);
        }
    }

    /**
     * Sends one POST to HttpTool.URL plus the around-cities path, tagged with this service.
     * Results arrive only through the two listeners below.
     */
    private void getCityName(final MyAmapLocation location, final boolean isSourceList) {
        RequestQueue requestQueue = BaseVolley
                .getRequestQueue(getBaseContext());

        String url = HttpTool.URL + "/config/info_aroundCitys";
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url, RequestNameOkListener(location, isSourceList),
                RequestNameErrorListener(), ClientInfo.build(getBaseContext())) {

            @Override
            public byte[] getBody() throws AuthFailureError {
                // The body uses the fix's latitude_d/longitude_d and city, a fixed geoType of 2
                // and the current session ID.
                LocationCondition condition = new LocationCondition();
                condition.lon = location.longitude_d;
                condition.lat = location.latitude_d;
                condition.city = location.city;
                condition.geoType = 2;
                condition.session = updateUserSession();
                String param = new Gson().toJson(condition);
                // The body stays null only if UTF-8 encoding throws, which Java platforms do not
                // do for UTF-8.
                byte[] body = null;
                try {
                    body = param.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return body;
            }

            @Override
            public String updateUserSession() {
                userInfo = UserInfoDao.userInfo;
                if (userInfo == null) {
                    userInfo = UserInfoDB.getDaoSession(getBaseContext())
                            .getUserInfoDao().getUserInfo();
                }
                return userInfo.sessionID;

            }

            @Override
            public String getBodyContentType() {
                return "application/json;charset=utf-8";
            }
        };
        stringRequest.setTag(this);
        // Volley's DefaultRetryPolicy(8000, 0, 1) means an 8000 ms timeout with zero retries, so a
        // slow server produces one error callback.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(8000, 0, 1));
        requestQueue.add(stringRequest);

    }

    /**
     * Maps the reply to event states: unparseable gives 1, a server rejection gives 2 and a city
     * found gives 3. Session statuses post nothing.
     */
    private StringRequest.MyListener<String> RequestNameOkListener(
            final MyAmapLocation location, final boolean isSourceList) {

        return new StringRequest.MyListener<String>() {

            @Override
            public void onResponse(String response, Request<String> request) {
                Result<ZhouBianCity> result;
                try {
                    result = new Gson().fromJson(response, new TypeToken<Result<ZhouBianCity>>() {
                    }.getType());
                    // Gson yields null for an empty body. Rethrowing it as JsonSyntaxException
                    // sends the empty case down the same parse-failure path, which posts state 1
                    // with the location.
                    if (result == null)
                        throw new JsonSyntaxException("empty");
                } catch (JsonSyntaxException e) {
                    ToastUtl.showToast("解析失败", GetNowCityService.this,
                            R.drawable.toast_background);
                    GetCityResultEvent event = new GetCityResultEvent();
                    event.state = 1;
                    event.isSourceList = isSourceList;
                    event.location = location;
                    BusProvider.getInstance().post(event);
                    if (prodia != null)
                        prodia.dismiss();
                    stopSelf();
                    return;
                }
                // Success needs status 0 and at least one city, and the first entry is taken as
                // the current city. For example, citys [A, B] gives nowCity A.
                if (result.resultStatus == 0
                        && result.data != null
                        && result.data.citys != null
                        && !result.data.citys.isEmpty()) {
                    City nowCity = result.data.citys.get(0);
                    GetCityResultEvent event = new GetCityResultEvent();
                    event.state = 3;
                    event.isSourceList = isSourceList;
                    event.location = location;
                    event.nowCity = nowCity;
                    BusProvider.getInstance().post(event);
                } else {
                    // Statuses 20 and 21 pass the request to SessionHelper, and no event is
                    // posted. The service still stops below.
                    if (result.resultStatus == 20
                            || result.resultStatus == 21) {
                        SessionHelper.init(GetNowCityService.this).updateSession(request);
                    } else {
                        // Any other status shows the server's message and posts state 2 with the
                        // location but no city.
                        ToastUtl.showToast(result.message,
                                GetNowCityService.this,
                                R.drawable.toast_background);
                        GetCityResultEvent event = new GetCityResultEvent();
                        event.state = 2;
                        event.isSourceList = isSourceList;
                        event.location = location;
                        BusProvider.getInstance().post(event);
                    }

                }
                // Reached for every parsed reply. The parse-failure path has already returned
                // after its own stopSelf.
                stopSelf();
            }
        };
    }

    /**
     * On a network error the service stops and a toast shows VolleyErrorHelper's message. No
     * GetCityResultEvent is posted for this case.
     */
    private Response.ErrorListener RequestNameErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                stopSelf();
                String errorMsg = VolleyErrorHelper.getMessage(error,
                        getBaseContext());
                ToastUtl.showToast(errorMsg, GetNowCityService.this,
                        R.drawable.toast_background);

            }
        };
    }

    /**
     * Gson-serialised request body. Its session field comes from BaseRequestCondition.
     */
    public static class LocationCondition extends BaseRequestCondition {
        public String city;
        public double lat;
        public double lon;
        public int geoType;
    }

    /**
     * Shape of Result.data in the around-cities reply. Only the first city is used.
     */
    public static class ZhouBianCity {
        public List<City> citys;

    }

    /**
     * nowCity is set only for state 3. location is set for states 1 to 3 and left null for state
     * 0.
     */
    public static class GetCityResultEvent {
        public int state;//0:定位失败，1:解析失败，2：获取城市失败,3:全部成功
        public City nowCity;
        public MyAmapLocation location;
        public boolean isSourceList;
    }
}
