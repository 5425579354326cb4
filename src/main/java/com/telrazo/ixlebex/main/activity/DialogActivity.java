/*
 * Handles a forced return to login. On creation it cancels all alarms. The login button, the
 * register button and the back key each stop any running location upload held in
 * LocationSdkBuffer, delete the stored user, clear UserInfoDao.userInfo, finish all activities and
 * open LoginNewActivity. A separate re-login path, login(Context), reads saved credentials, posts
 * a signed Volley account.login request, and on success persists the rebuilt user, restarts alarms
 * and starts the pusher service.
 */
package com.telrazo.ixlebex.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cc.zuv.android.pusher.service.PusherService;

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
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.LocationSdkBuffer;
import com.telrazo.ixlebex.bean.LocationSdkOrderInfo;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.me.activity.LoginNewActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.request.RequestUtil;
import com.telrazo.ixlebex.request.ResponseThrowable;
import com.telrazo.ixlebex.util.AlarmManagerUtil;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

@EActivity(R.layout.activity_dialog)
public class DialogActivity extends BaseActivity {
    public static Intent intentBuilder(Context c) {
        return DialogActivity_.intent(c).get();
    }

    /**
     * Kept as a field so both response listeners and onDestroy can dismiss the loading dialog
     * opened by login(Context).
     */
    LoadingDialog dialog;

    @AfterViews
    public void afterView() {
        // Alarms are stopped as soon as the screen appears; only a successful re-login in
        // RequestOkListener starts them again.
        AlarmManagerUtil alarmManagerUtil = new AlarmManagerUtil(getBaseContext());
        alarmManagerUtil.cancelAllAlarm();
    }

    /**
     * Set by login(Context) and read again later by getParams and the success listener, after the
     * request has been queued.
     */
    UserInfo mUserInfo;

    /**
     * Returns null when no account is stored; pwd can still be null when an account exists, giving
     * a UserInfo with account set and pwd null.
     */
    public UserInfo getBaseUserInfoFromShare() {
        SharedPreferences sp = getActivity().getSharedPreferences("USERINFO1", Context.MODE_PRIVATE);
        String account = sp.getString("account", null);
        String pwd = sp.getString("pwd", null);
        UserInfo baseUserInfo = null;
        if (account != null) {
            baseUserInfo = new UserInfo();
            baseUserInfo.account = account;
            baseUserInfo.pwd = pwd;
        }
        return baseUserInfo;
    }

    @Click(R.id.login)
    public void login() {

        // Stopping is asynchronous and the buffer is cleared only in its success callback, so the
        // user data below is wiped without waiting for it.
        if (needStop(LocationSdkBuffer.Companion.getInfoResult())) {
            stopUpload(LocationSdkBuffer.Companion.getInfoResult().getUploadOrderArgRsp());
        }

        // Both the stored user row and the static cached user are cleared.
        UserInfoDB.getDaoSession(getBaseContext()).getUserInfoDao().delete();
        UserInfoDao.userInfo = null;
        finishAll();
        startActivity(new Intent(getActivity(), LoginNewActivity.class));
    }

    @Click(R.id.register)
    public void cancel() {

        if (needStop(LocationSdkBuffer.Companion.getInfoResult())) {
            stopUpload(LocationSdkBuffer.Companion.getInfoResult().getUploadOrderArgRsp());
        }
        // Same steps as login(), except finishAll runs before the stored user is deleted.
        finishAll();
        UserInfoDB.getDaoSession(getBaseContext()).getUserInfoDao().delete();
        UserInfoDao.userInfo = null;
        startActivity(new Intent(getActivity(), LoginNewActivity.class));
    }

    /**
     * Posts an empty parameter map to the upload path; the throwable callback takes no action and
     * parse errors are only logged.
     */
    public void queryOrderInfo() {
        HashMap<String, Object> params = new HashMap<>();

        RequestUtil.Companion.getInstance("https://api.freight.example/").request(params, DialogActivity.this, new Function1<ResponseThrowable, Unit>() {
            @Override
            public Unit invoke(ResponseThrowable throwable) {
                return null;
            }
        }, new Function1<String, Unit>() {
            @Override
            public Unit invoke(String s) {
                try {

                    final RopResultNew<LocationSdkOrderInfo> ropResultNew = new Gson().fromJson(s, new TypeToken<RopResultNew<LocationSdkOrderInfo>>() {
                    }.getType());
                    // A null result, a failure flag or missing data all skip the stop; when
                    // stopping, the buffered upload arguments are used rather than the response
                    // data.
                    if (null != ropResultNew && ropResultNew.isSuccess() && ropResultNew.getData() != null) {
                        if (needStop(ropResultNew.getData())) {
                            stopUpload(LocationSdkBuffer.Companion.getInfoResult().getUploadOrderArgRsp());
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }
                return null;
            }
        }, false, "driver-service/data/province/upload", false);

    }

    /**
     * The result depends only on whether LocationSdkBuffer holds an info result, not on the
     * argument; callers rely on this check before dereferencing getInfoResult().
     */
    public boolean needStop(LocationSdkOrderInfo locationSdkOrderInfo) {
        return LocationSdkBuffer.Companion.getInfoResult() != null;
    }

    /**
     * 停止上传
     *
     * @param shippingNoteInfo 上传配置数据
     */
    public void stopUpload(ShippingNoteInfo shippingNoteInfo) {
        // The stop call takes an array, so the single note is wrapped in a one-element array.
        ShippingNoteInfo[] shippingNoteInfos = {shippingNoteInfo};
        LocationOpenApi.stop(getActivity(), shippingNoteInfos, new OnResultListener() {
            @Override
            public void onSuccess() {
                // The buffer is cleared only here, so after a failed stop needStop still returns
                // true and the next exit tries again.
                LocationSdkBuffer.Companion.setInfoResult(null);
            }

            @Override
            public void onFailure(String errorMsg, String errorCode) {

            }
        });

    }

    @Override
    public void onBackPressed() {

        if (needStop(LocationSdkBuffer.Companion.getInfoResult())) {
            stopUpload(LocationSdkBuffer.Companion.getInfoResult().getUploadOrderArgRsp());
        }
        UserInfoDB.getDaoSession(getBaseContext()).getUserInfoDao().delete();
        UserInfoDao.userInfo = null;
        finishAll();
        startActivity(new Intent(getActivity(), LoginNewActivity.class));
    }

    /**
     * Does nothing, not even the loading dialog, when no saved account exists.
     */
    public void login(Context mContext) {
        mUserInfo = getBaseUserInfoFromShare();
        if (mUserInfo == null) {
            return;
        }
        dialog = new LoadingDialog(mContext);
        dialog.setMessage("重新登录中....");
        dialog.show();
        // 利用Volley 实现写的请求类
        RequestQueue mQueue = BaseVolley.getRequestQueue(mContext);

        RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.URLS3, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Every login sends force true and userType 1; deviceNum falls back to an empty
                // string when the "pusher" preferences lack the "d" key.
                BaseFragment.LoginReq req = new BaseFragment.LoginReq();
                req.account = mUserInfo.account;
                req.password = mUserInfo.pwd;
                req.force = true;
                req.userType = 1;
                SharedPreferences sp = getSharedPreferences("pusher", Activity.MODE_PRIVATE);
                req.deviceNum = sp.contains("d") ? sp.getString("d", "") : ("");
                // System parameters for method "account.login", version "1.0", are merged with the
                // request's own fields.
                Map<String, String> maps = getSysParams("account.login", "1.0", HttpTool.APP_CODE);
                Map<String, String> maps2 = req.getValueMap(req);
                // The password is removed before signing, so the signature covers every other
                // parameter, and is put back afterwards so the server still receives it.
                maps2.remove("password");
                maps.putAll(maps2);
                sign(maps, HttpTool.APP_SECRET);
                maps.put("password", mUserInfo.pwd);
                return maps;
            }
        };
        // Tagging with this activity lets Volley requests be matched, for example by cancelAll,
        // using this tag.
        request.setTag(this);
        mQueue.add(request);
    }

    /**
     * Request 返回错误监听
     */
    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Skips all UI work when the callback arrives after the activity is gone.
                if (getActivity() == null) {
                    return;
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));

                // After any network or server error the toast is shown and this screen closes.
                getActivity().finish();
            }
        };
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so the dialog does not outlive the activity's window.
        if (dialog != null) {
            dialog.dismiss();
        }

        super.onDestroy();
    }

    /**
     * Request 返回正确监听
     */
    private Response.Listener<String> RequestOkListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A response arriving after destruction is dropped, so neither storage nor UI is
                // touched.
                if (isDestroyed()) {
                    return;
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                try {
                    UserInfo info_t;
                    // A malformed body throws JsonSyntaxException, which is caught below and shown
                    // as a generic login failure.
                    info_t = new Gson().fromJson(response, UserInfo.class);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (info_t.isSuccess()) {
                        // The new record takes account and pwd from the saved credentials and
                        // session and profile fields from the response; isRemove is forced to
                        // false.
                        UserInfo userInfo = new UserInfo();
                        AlarmManagerUtil alarmManagerUtil = new AlarmManagerUtil(getActivity());
                        alarmManagerUtil.startAllAlarm();
                        userInfo.account = mUserInfo.account;
                        userInfo.pwd = mUserInfo.pwd;
                        userInfo.sessionID = info_t.sessionID;

                        userInfo.userCode = info_t.userCode;
                        userInfo.userName = info_t.userName;
                        userInfo.userNick = info_t.userNick;
                        userInfo.userType = info_t.userType;
                        userInfo.uid = info_t.uid;
                        userInfo.userMobile = info_t.userMobile;
                        userInfo.idCardIsPass = info_t.idCardIsPass;
                        userInfo.userName = info_t.userName;
                        userInfo.idCard = info_t.idCard;
                        userInfo.userLogo = info_t.userLogo;
                        userInfo.driverIsPass = info_t.driverIsPass;
                        userInfo.isRemove = false;
                        userInfo.leaderDriver = info_t.leaderDriver;
                        // Persisted and cached before finishing, so later screens read the new
                        // session.
                        UserInfoDB.getDaoSession(getActivity()).getUserInfoDao().updateUser(userInfo);
                        UserInfoDao.userInfo = userInfo;
                        getActivity().finish();
                        toastInfo("登录成功");
                        if (response != null) {
                            // Starts PusherService with the message action and the logged-in
                            // userCode as an extra.
                            Intent intent = new Intent(
                                    "cc.zuv.android.messager.action.message",
                                    null,
                                    getActivity(),
                                    PusherService.class);
                            intent.putExtra("userCode", info_t.userCode);
                            getActivity().startService(intent);
                        }
                    } else {
                        // A server-side failure shows the server's error message and leaves this
                        // screen open.
                        toastInfo(info_t.getErrorMsg());


                    }
                } catch (JsonSyntaxException e1) {
                    toastInfo("登录失败！");
                    e1.printStackTrace();
                }

            }
        };
    }
}
