/*
 * Abstract base for a signed POST call to a method-based service. Subclasses supply the URL,
 * method name, version, session need and extra parameters. Each fetchDataByNetwork call rereads
 * these values, builds the parameter map inside getParams, signs it with the app secret, and
 * queues it on the shared Volley queue. The result reaches the OnNetworkReqFinish listener as
 * success or failure.
 */
package com.telrazo.ixlebex.base;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 基础rop服务调用封装
 * @param <T>
 */
public abstract class BaseEngine<T extends BaseRequestParams> {

    private static final int DEFAULT_TIMEOUT_SECOND = 10;

    private String mUrl;

    private String mMethodName;

    private String mMethodVersion;

    /**
     * Holds the application context, so the engine keeps no reference to the calling activity.
     */
    private Context mContext;

    private OnNetworkReqFinish mListener;

    private T mReqParams;

    public void setListener(OnNetworkReqFinish listener) {
        mListener = listener;
    }

    public void setReqParams(T reqParams) {
        mReqParams = reqParams;
    }

    public T getReqParams() {
        return mReqParams;
    }

    public BaseEngine(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext();
        }
    }

    private void initNetConfig() {
        mUrl = initUrl();
        mMethodName = initMethodName();
        mMethodVersion = initMethodVersion();
    }

    protected abstract String initUrl();

    public void fetchDataByNetwork() {
        // Config is reread on every call, so subclasses may return different values between calls.
        initNetConfig();
        // Returns silently, without calling the listener, when any config value is empty or no
        // context was given.
        if (TextUtils.isEmpty(mUrl) || TextUtils.isEmpty(mMethodName) || TextUtils.isEmpty(mMethodVersion))
            return;
        if (mContext == null) return;

        RequestQueue queue = BaseVolley.getRequestQueue(mContext);

        RopStringRequest request = new RopStringRequest(
                Request.Method.POST, mUrl, successListener(), errorListener(), ClientInfo.build(mContext)) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Order matters. Later puts overwrite earlier keys. appcode is written after the
                // subclass hook, so the hook cannot replace it before signing. sign covers only
                // the keys present at that point, and initParamsWithoutSign adds keys that stay
                // outside the signature.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("method", mMethodName);
                map.put("v", mMethodVersion);
                map.put("format", "json");
                if (needSession()) {
                    map.put("session", getSession());
                }
                if (mReqParams != null) {
                    map.putAll(mReqParams.getValueMap(mReqParams));
                }
                initNetParams(map);
                map.put("appcode", HttpTool.APP_CODE);
                sign(map, HttpTool.APP_SECRET);
                initParamsWithoutSign(map);

                return map;
            }
        };
        request.setRetryPolicy(getRetryPolicy());
        queue.add(request);
    }

    private StringRequest.MyListener<String> successListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                // The listener is read when the response arrives, so it may be set after the
                // request is queued. With none set, the result is dropped.
                if (mListener != null) {
                    mListener.onSuccess(response, request);
                }
            }
        };
    }

    private Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mListener != null) {
                    mListener.onFail(error);
                }
            }
        };
    }

    public String getMethodName() {
        return mMethodName;
    }

    public String getMethodVersion() {
        return mMethodVersion;
    }

    protected abstract String initMethodName();

    protected abstract String initMethodVersion();

    /**
     * 直接添加到sign签名
     */
    protected abstract void initNetParams(Map<String, String> map);

    /**
     * rop签名后添加
     */
    protected void initParamsWithoutSign(HashMap<String, String> map) {
    }

    protected abstract boolean needSession();

    /**
     * Uses the cached user and falls back to the database. It is only called when needSession()
     * returns true.
     */
    protected String getSession() {
        UserInfo userInfo = UserInfoDao.userInfo == null ?
                UserInfoDB.getDaoSession(mContext).getUserInfoDao().getUserInfo() : UserInfoDao.userInfo;
        return userInfo.getSessionID();
    }

    protected RetryPolicy getRetryPolicy() {
        // The timeout is 10 s × 1000 = 10000 ms, with 0 retries and a backoff multiplier of 0, so
        // a slow call fails once the timeout passes. Subclasses can change getTimeOutSecond.
        return new DefaultRetryPolicy(getTimeOutSecond()*1000, 0,0f);
    }

    protected int getTimeOutSecond() {
        return DEFAULT_TIMEOUT_SECOND;
    }

    public interface OnNetworkReqFinish {
        void onSuccess(String response, Request<String> request);

        void onFail(VolleyError error);
    }
}
