/*
 * Keeps the stored login session alive, falling back to an automatic login with the saved account
 * and password. onStartCommand exits early for a null intent, a missing session ID, a removed user
 * or an empty password. Otherwise it sends a kepalive call, or a login when the "login" extra is
 * true. A keepalive reply with state false, or an unsuccessful one, triggers login. A successful
 * login writes the new session ID into the cached user and the database. Each response or error
 * path calls stopSelf, except a successful keepalive with state false, which leaves stopping to
 * the login reply.
 */
package com.telrazo.ixlebex.sevice;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Map;

/**
 * 保活接口
 */
public class GetSessionService extends Service {
    /**
     * Set in onStartCommand and later read by keepalive and its response listener for the session
     * ID and credentials.
     */
    private UserInfo userInfo;
    public GetSessionService() {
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
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // A restarted service can receive a null intent. It is ignored without calling stopSelf.
        if(intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        boolean isForceLogin = intent.getBooleanExtra("login", false);
        userInfo = UserInfoDao.userInfo;
        if(userInfo == null){
            userInfo = UserInfoDB.getDaoSession(this)
                    .getUserInfoDao().getUserInfo();
        }

        // A session ID is required even for a forced login, and an empty string counts as missing.
        if(userInfo == null || userInfo.sessionID == null || userInfo.sessionID.equals("")) {
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
        // A user flagged as removed, or one without a saved password, cannot log in automatically,
        // so nothing is sent.
        if(userInfo.isRemove == true || TextUtils.isEmpty(userInfo.pwd)) {
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        // The "login" extra skips the keepalive check and logs in straight away.
        if(isForceLogin)
            login(userInfo.account, userInfo.pwd);
        else
            keepalive();

        return super.onStartCommand(intent, flags, startId);
    }

    private void keepalive() {
        RequestQueue requestQueue = BaseVolley.getRequestQueue(this);
        String url = HttpTool.URLS3;
        RopStringRequest retStringRequest = new RopStringRequest(
                Request.Method.POST, url, RequestSessionOkListener(),
                RequestErrorListener(), ClientInfo.build(getBaseContext())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                BaseRequestCondition condition = new BaseRequestCondition();
                if(userInfo != null)
                    condition.session = userInfo.sessionID;

                // "kepalive" is the method name sent to the server. The session from the condition
                // map is merged in before signing, so the signature covers it.
                Map<String, String> commonParams = getSysParams("kepalive", "1.0", HttpTool.APP_CODE);
                commonParams.putAll(condition.getValueMap(condition));
                sign(commonParams, HttpTool.APP_SECRET);
                return commonParams;
            }
        };
        retStringRequest.setTag(this);
        requestQueue.add(retStringRequest);
    }

    private Response.Listener<String> RequestSessionOkListener() {

        return new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    RopStatusResult result = new Gson().fromJson(response,
                            RopStatusResult.class);
                    // Gson returns null for an empty reply. That is treated as nothing to do, and
                    // the service stops.
                    if (result == null) {
                        stopSelf();
                        return;
                    }
                    // If the call succeeds and state is true, the session is still valid and the
                    // service stops. If state is false, login runs and the service keeps running
                    // until the login reply stops it.
                    if (result.isSuccess()) {
                        if (result.state)
                            stopSelf();
                        else {
                            if (null != userInfo)
                                login(userInfo.account, userInfo.pwd);
                        }
                    } else {
                        // If the call fails, login is queued and stopSelf is called at once. The
                        // queued login's listener calls stopSelf again when it finishes.
                        if (null != userInfo)
                            login(userInfo.account, userInfo.pwd);
                        stopSelf();
                    }
                } catch (JsonSyntaxException e) {
                    stopSelf();

                }

            }
        };
    }

    private Response.ErrorListener RequestErrorListener() {

        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                stopSelf();
            }
        };
    }

    /**
     * Sends an account.login.auto call with the given credentials, tagged with this service. Its
     * reply is handled by listener() and error().
     */
    protected void login(final String account, final String pwd) {


        String url = HttpTool.URLS3;
        RopStringRequest stringRequest = new RopStringRequest(
                Request.Method.POST, url, listener(account, pwd),
                error(), ClientInfo.build(getBaseContext())) {
            @Override
            protected Map<String, String> getParams() {
                LoginReq req = new LoginReq();
                req.account = account;
                req.password = pwd;
                // The device number comes from key "d" in the private "pusher" preferences, or is
                // empty when that key is absent.
                SharedPreferences preferences = getSharedPreferences("pusher", 0);
                if (preferences.contains("d"))
                    req.deviceNum = preferences.getString("d", "");
                else
                    req.deviceNum = "";

                Map<String, String> commonParams = getSysParams("account.login.auto", "1.0", HttpTool.APP_CODE);
                Map<String, String> map = req.getValueMap(req);
                // The password is removed before signing and put back afterwards, so the signature
                // covers every field except the password while the request still carries it.
                map.remove("password");

                commonParams.putAll(map);

                sign(commonParams, HttpTool.APP_SECRET);
                commonParams.put("password", pwd);
                return commonParams;
            }
        };
        stringRequest.setTag(this);
        RequestQueue requestQueue = BaseVolley
                .getRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    private Response.Listener<String> listener(final String user, final String pwd) {


        return new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {


                try {
                    UserInfo userInf = new Gson().fromJson(response,
                            UserInfo.class);
                    if (userInf != null) {
                        if (userInf.isSuccess()) {
                            // When the cache is empty, the user is loaded from the database before
                            // the new session ID is stored, and the updated cached user is then
                            // saved back.
                            if (UserInfoDao.userInfo == null) {
                                UserInfoDao.userInfo = UserInfoDB
                                        .getDaoSession(GetSessionService.this.getBaseContext())
                                        .getUserInfoDao().getUserInfo();
                                if (UserInfoDao.userInfo != null) {
                                    UserInfoDao.userInfo.sessionID = userInf.sessionID;
                                }
                            } else {
                                UserInfoDao.userInfo.sessionID = userInf.sessionID;
                            }

                            UserInfoDB.getDaoSession(GetSessionService.this)
                                    .getUserInfoDao().updateUser(
                                    UserInfoDao.userInfo);
                        }
                    }
                    // The service stops whether the login succeeded or not. A failed login leaves
                    // the stored session unchanged.
                    stopSelf();
                } catch (JsonSyntaxException e) {

                    stopSelf();
                }

            }
        };
    }

    private Response.ErrorListener error() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                stopSelf();
            }
        };
    }

    /**
     * deviceType 4 and userType 1 are fixed for every automatic login. force keeps its default
     * false because login() never sets it.
     */
    public static class LoginReq extends BaseRequestCondition {

        public String account;
        public String password;
        public String deviceNum;
        public int deviceType = 4;
        public int userType = 1;
        public boolean force;
    }
}
