/*
 * Lets the user log in again with stored credentials and reports the outcome to the caller.
 * Tapping login sends a forced account.login POST through the shared Volley queue. On success, the
 * listener copies the session fields into the saved user record and finishes with result code 119
 * and isForceLogin true. A server-reported failure, or cancel, finishes with the same code and
 * isForceLogin false. Cancel, and the order-info query, can also stop the shipping-note upload
 * held in LocationSdkBuffer; the buffer is cleared only once the stop succeeds.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.hdgq.locationlib.LocationOpenApi;
import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.hdgq.locationlib.listener.OnResultListener;
import com.telrazo.net.RopResultNew;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.LocationSdkBuffer;
import com.telrazo.ixlebex.bean.LocationSdkOrderInfo;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.request.RequestUtil;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(com.telrazo.ixlebex.R.layout.activity_force_login)
public class ForceLoginActivity extends BaseActivity {

    UserInfoDB db;

    /**
     * Holds the credentials for the login request: login() sets it before queueing the request,
     * and getParams() reads it later.
     */
    UserInfo userInfo;

    public static Intent intentBuilder(Context context) {
        return new ForceLoginActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {

    }

    @Click
    public void login() {
        // The same dialog is passed to both listeners, which dismiss it when a response or an
        // error arrives.
        final LoadingDialog dialog = new LoadingDialog(getActivity());
        dialog.setMessage("重新登录中....");
        dialog.show();
        // Uses the user cached in memory in UserInfoDao.userInfo, and reads the database record
        // only when nothing is cached.
        userInfo = UserInfoDao.userInfo;
        if (userInfo == null) {
            userInfo = UserInfoDB.getDaoSession(getActivity()).getUserInfoDao().getUserInfo();
        }
        RequestQueue mRequestQueue = BaseVolley.getRequestQueue(getActivity());
        // Volley builds the parameters lazily in getParams, after the request is queued, so
        // userInfo must already be set by then.
        RopStringRequest r = new RopStringRequest(Request.Method.POST, HttpTool.URLS3,
                RequestOkListener(getActivity(), dialog), RequestErrorListener(getActivity(), dialog), ClientInfo.build(getActivity())) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                BaseFragment.LoginReq loginReq = new BaseFragment.LoginReq();
                loginReq.account = userInfo.account;
                loginReq.password = userInfo.pwd;
                loginReq.force = true;
                loginReq.userType = 1;
                SharedPreferences preferences = getSharedPreferences("pusher", Context.MODE_PRIVATE);
                // The device number comes from key "d" in the "pusher" preferences, or is an empty
                // string when that key is absent.
                loginReq.deviceNum = preferences.contains("d") ? preferences.getString("d", "") : "";
                Map<String, String> params = getSysParams("account.login", "1.0", HttpTool.APP_CODE);
                Map<String, String> valueMap = loginReq.getValueMap(loginReq);
                // The password is removed before signing and put back afterwards, so the signature
                // made with APP_SECRET covers every parameter except the password.
                valueMap.remove("password");
                params.putAll(valueMap);
                sign(params, HttpTool.APP_SECRET);
                params.put("password", userInfo.pwd);
                return params;
            }
        };
        // Tagging the request with this activity lets the queue find or cancel it by that tag.
        r.setTag(this);
        mRequestQueue.add(r);
    }

    @Click
    public void cancel() {
        // If an info result is buffered, the buffered shipping-note upload is stopped before the
        // screen closes.
        if(needStop(LocationSdkBuffer.Companion.getInfoResult())) {
            stopUpload(LocationSdkBuffer.Companion.getInfoResult().getUploadOrderArgRsp());
        }
        // Uses the same result code 119 as the success path; only the isForceLogin extra tells the
        // two outcomes apart.
        Intent i = new Intent();
        i.putExtra("isForceLogin", false);
        getActivity().setResult(119, i);
        getActivity().finish();
    }

    /**
     * Sends an empty parameter map. If the reply parses as a successful RopResultNew with
     * LocationSdkOrderInfo data and needStop returns true, the buffered upload is stopped. Parse
     * errors are printed and swallowed, and the error callback returns null.
     */
    public void queryOrderInfo() {
        HashMap<String, String> params = new HashMap<>();
        RequestUtil.Companion.getInstance("https://api.freight.example/")
                .request(params, this, throwable -> null, new Function1<String, Unit>() {
                    @Override
                    public Unit invoke(String s) {
                        try {
                            RopResultNew<LocationSdkOrderInfo> ropResult = new Gson().fromJson(s, (new TypeToken<RopResultNew<LocationSdkOrderInfo>>() {
                            }).getType());
                            if (ropResult != null && ropResult.isSuccess() && ropResult.getData() != null && needStop(ropResult.getData())) {
                                stopUpload(LocationSdkBuffer.Companion.getInfoResult().getUploadOrderArgRsp());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                }, false, "driver-service/data/province/upload", false);
    }

    /**
     * The result depends only on whether LocationSdkBuffer currently holds an info result.
     */
    public boolean needStop(LocationSdkOrderInfo orderInfo) {
        return LocationSdkBuffer.Companion.getInfoResult() != null;
    }

    /**
     * Wraps the single shipping note in a one-element array for LocationOpenApi.stop. The buffered
     * info result is cleared only in onSuccess, so after a failed stop it stays buffered.
     */
    public void stopUpload(ShippingNoteInfo shippingNoteInfo) {
        ShippingNoteInfo[] data = new ShippingNoteInfo[1];
        data[0] = shippingNoteInfo;
        LocationOpenApi.stop(getActivity(),
                data, new OnResultListener() {

                    @Override
                    public void onSuccess() {
                        LocationSdkBuffer.Companion.setInfoResult(null);
                    }

                    @Override
                    public void onFailure(String error, String des) {

                    }
                });
    }

    private Response.ErrorListener RequestErrorListener(final Context context, final LoadingDialog dialog) {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Returns early when the activity is gone, which leaves the dialog undismissed.
                // Otherwise it toasts a message derived from the Volley error.
                if (getActivity() == null) {
                    return;
                }
                dialog.dismiss();
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    private Response.Listener<String> RequestOkListener(final Context context, final LoadingDialog dialog) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                try {
                    // Only the session ID, user code, name, nick and type are copied onto the
                    // record from getUserInfo(), so that record's other fields keep their values.
                    UserInfo loginResp = new Gson().fromJson(response, UserInfo.class);
                    if (loginResp.isSuccess()) {
                        UserInfo userInfoDb = getUserInfo();
                        userInfoDb.sessionID = loginResp.sessionID;
                        userInfoDb.userCode = loginResp.userCode;
                        userInfoDb.userName = loginResp.userName;
                        userInfoDb.userNick = loginResp.userNick;
                        userInfoDb.userType = loginResp.userType;

                        // The record is written to the database and also cached in
                        // UserInfoDao.userInfo, so later reads, including login(), see the new
                        // session.
                        UserInfoDB.getDaoSession(getActivity()).getUserInfoDao().updateUser(userInfoDb);
                        UserInfoDao.userInfo = userInfoDb;
                        Intent i = new Intent();
                        i.putExtra("isForceLogin", true);
                        getActivity().setResult(119, i);
                        getActivity().finish();
                    } else if (loginResp.needToast()) {
                        toastInfo(loginResp.getErrorMsg());
                        Intent i = new Intent();
                        i.putExtra("isForceLogin", false);
                        getActivity().setResult(119, i);
                        getActivity().finish();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    toastInfo("登录失败，请重试");
                }
            }
        };
    }
}
