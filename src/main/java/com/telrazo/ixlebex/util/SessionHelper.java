/*
 * Holds one process-wide helper for recovering from an expired session. updateSession sends the
 * user from the top BaseActivity to the login screen. The private login path posts a signed
 * auto-login request, with isUpdate marking that a login is in flight. On success it stores the
 * new sessionID in the user database and resends the Volley requests held in requests.
 */
package com.telrazo.ixlebex.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.main.activity.DialogActivity;
import com.telrazo.ixlebex.me.activity.LoginNewActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//session 帮助类

public class SessionHelper {
    Context context;
    UserInfo userInfo;
    boolean isUpdate;//是否正在更新session
    String account=null;
    String pwd=null;
    //所有的需要登录的请求加到这里来  待登录成功后 再自动发送  如果一直没登录成功 failed
    List<Request> requests;

    /**
     * Returns the single shared instance. A later context is only taken when the stored one is
     * null, so the first caller's context stays in use.
     */
    public static  SessionHelper init(Context context){
        if(helper==null){
            helper=new SessionHelper(context);
        }else{
            if(helper.context==null)
                helper.context=context;
        }

        return helper;
    }

    public static SessionHelper helper;

    /**
     * Holds a request to resend after a successful login; does nothing if the list is null.
     */
    private void addRequest(Request request){
        if(requests!=null)
            requests.add(request);
    }

    private SessionHelper(Context context){
        this.context=context;
        requests=new ArrayList<>();
    }
    public void  updateSession(Request errorRequest){
        // Acts only when the top activity exists, is not LoginNewActivity, is a BaseActivity and
        // is not stopped. A repeat call while the login screen is on top therefore does not open
        // it again.
        Activity activity=BaseActivity.getTopActivity();
        if(activity!=null)
            if(!activity.getClass().getName().equals(LoginNewActivity.class.getName())){
                if(activity instanceof BaseActivity){
                    if(!((BaseActivity)activity).isStop()){
                        ((BaseActivity)activity).toLogin();
                    }

                }
            }
    }

    //执行登录请求
    private void login(){
        // Set before the request is sent; the success and error listeners clear it.
        isUpdate=true;
        String url= HttpTool.URLS3;
        // With no stored user there is nothing to log in with, so queued requests are dropped
        // instead of waiting.
        if(userInfo!=null){
            account=userInfo.account;
            pwd=userInfo.pwd;
            RequestQueue requestQueue = BaseVolley.getRequestQueue(context);
            // The userCode captured here lets the success listener see that a different user
            // logged in while this request was pending.
            RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST,url,successListener(userInfo.userCode),errorListener(), ClientInfo.build(context)) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    BaseFragment.LoginReq loginReq = new BaseFragment.LoginReq();
                    loginReq.account = userInfo.account;
                    loginReq.password = userInfo.pwd;
                    // The device number comes from the "pusher" preferences under key "d", and is
                    // empty when that key is absent.
                    SharedPreferences preferences = context.getSharedPreferences("pusher", Context.MODE_PRIVATE);
                    String imei = "";
                    if (preferences.contains("d")) {
                        imei = preferences.getString("d", "");
                    }
                    loginReq.deviceNum=imei;
                    Map<String, String> stringStringMap = getSysParams("account.login.auto", "1.0", HttpTool.APP_CODE);
                    Map<String, String> map = loginReq.getValueMap(loginReq);
                    // The password is removed before sign computes the signature and added back
                    // afterwards, so it is sent but not covered by the signature.
                    map.remove("password");
                    stringStringMap.putAll(map);
                    sign(stringStringMap, HttpTool.APP_SECRET);
                    stringStringMap.put("password",userInfo.pwd);

                    return stringStringMap;
                }
            };
            // Tagged with this helper so its requests can be cancelled together by tag.
            stringRequest.setTag(this);
            requestQueue.add(stringRequest);
        }else{
            if(requests!=null)
                requests.clear();
        }


    }


    private Response.Listener<String> successListener(final String userCode){
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // If the helper has no context, the response is dropped.
                if(context==null){
                    return;
                }
                try {
                    Gson gson=new Gson();
                    UserInfo userinfo =gson.fromJson(response,UserInfo.class);//登录请求结果成功


                    //校验成功
                    if(userinfo!=null && userinfo.isSuccess()) {

                        // Loads the current user from the database when the in-memory copy is
                        // empty.
                        if(UserInfoDao.userInfo==null)
                            UserInfoDao.userInfo=UserInfoDB.getDaoSession(context).getUserInfoDao().getUserInfo();
                        //在登录期间 切换用户

                        if(UserInfoDao.userInfo==null||!userCode.equals(UserInfoDao.userInfo.userCode)){
                            return;
                        }

                        // Only the sessionID is copied into the stored user and persisted, so the
                        // requests resent next can read the new session.
                        UserInfoDao.userInfo.sessionID=userinfo.sessionID;
                        UserInfoDB.getDaoSession(context).getUserInfoDao().updateUser(UserInfoDao.userInfo);
                        //update 成功

                        if(requests!=null) {
                            // Requests are resent in the order they were added, then the list is
                            // cleared so a later login does not send them again.
                            for (int i = 0; i < requests.size(); i++) {
                                BaseVolley.getRequestQueue(context).add(requests.get(i));
                            }
                            requests.clear();

                        }


                        isUpdate=false;
                    }else{
                        //是同一台手机 一个用户账号只能登录一次
                        if(userinfo!=null && userinfo.getSubErrorCode().equals("isv.super-user-logon-service-error:DEVICECODE_DIFFRENECE")){

                            // On a device mismatch it shows the dialog activity and drops all
                            // queued requests. FLAG_ACTIVITY_NEW_TASK is needed because the stored
                            // context may not be an Activity.
                            Intent intent=DialogActivity.intentBuilder(context);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);

                            isUpdate=false;
                            requests.clear();
                        }  else{
                            // Any other failure keeps the queued requests for a later login.
                            isUpdate=false;
                        }

                    }
                } catch (JsonSyntaxException e) {
                    // If the response cannot be parsed, the login is marked finished and queued
                    // requests stay.
                    e.printStackTrace();
                    isUpdate=false;
                }
            }
        };
    }

    private Response.ErrorListener errorListener(){
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error only ends the in-flight state; queued requests are
                // kept.
                isUpdate=false;
            }
        };
    }

}
