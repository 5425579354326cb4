/*
 * Runs the settings screen: it shows the app version and a switch for the user's needConfirm flag,
 * and handles the password, about, logout and update-check entries. The switch shows the flag
 * inverted and is saved only in onStop, where saveEvent compares it with the value loaded in
 * afterView and reviseInfo posts a JSON change. The exit entry logs out through LogoutService and
 * finishes in doLoginOutOK, which wipes local user data and opens the login screen; logout() is a
 * signed RPC path that runs a similar teardown. The update check sends the installed version code
 * and offers an upgrade through the store page or DownLoadAPKService.
 */
package com.telrazo.ixlebex.me.frg;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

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
import com.kyleduo.switchbutton.SwitchButton;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.condition.UploadCondition;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.db2.LinkManDBHelper;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.main.activity.AboutUsActivity;
import com.telrazo.ixlebex.main.activity.LogActivity;
import com.telrazo.ixlebex.main.activity.MainActivity;
import com.telrazo.ixlebex.main.activity.RevisePwdActivity;
import com.telrazo.ixlebex.me.activity.LoginNewActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.pub.data.MessageCount;
import com.telrazo.ixlebex.sevice.DownLoadAPKService;
import com.telrazo.ixlebex.sevice.LogoutService;
import com.telrazo.ixlebex.util.AlarmManagerUtil;
import com.telrazo.ixlebex.util.RomUtil;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

public class SetFrg extends BaseFragment {
    TextView logLayout;

    public static SetFrg build() {
        return new SetFrg_();
    }

    SwitchButton switch1;
    Context context;
    UserInfo userInfo;
    TextView versionTV;
    String versionString;

    /**
     * state is the needConfirm value the switch currently stands for; initState is the last value
     * known to be stored on the server and changes only after a successful save. Both stay false
     * when no user info is loaded.
     */
    boolean state, initState;

    public void afterView() {
        logLayout.setVisibility(View.GONE);
        // Caches the application context, which reviseInfo and its response handler use later.
        context = getActivity().getApplicationContext();
        SessionHelper.init(getActivity());
        // Any failure in the lookup leaves a fixed placeholder text in place of the version name.
        try {
            versionString = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (Exception e) {
            versionString = "无法检测";
        }
        versionTV.setText(versionString);
        userInfo = getUserInfo();
        if (userInfo != null) {
            state = userInfo.needConfirm;
            initState = userInfo.needConfirm;
        }
        // The switch shows the inverse of needConfirm: checked means confirmation is off, so
        // needConfirm true starts it unchecked.
        switch1.setChecked(!initState);
        // The listener only records an analytics event; saveEvent reads the new value straight
        // from the switch.
        switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                MobclickAgent.onEventValue(getActivity(), "069901", null, 1);
            }
        });
    }

    public void logLayout() {

        startActivity(new Intent(getBaseActivity(), LogActivity.class));
    }

    public void reviseLayout() {
        // Each navigation entry records an analytics event before it starts its screen.
        MobclickAgent.onEventValue(getActivity(), "069902", null, 1);
        startActivity(RevisePwdActivity.intentBuilder(getActivity()));
    }

    public void aboutUs() {
        MobclickAgent.onEventValue(getActivity(), "069903", null, 1);
        startActivity(AboutUsActivity.intentBuilder(getActivity()));
    }

    public void exit() {
        MobclickAgent.onEventValue(getActivity(), "069904", null, 1);
        // After confirmation, shows the loading dialog and starts LogoutService; the result comes
        // back as a LogoutEvent, and doLoginOutOK dismisses this same dialog.
        TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
        dialog.setTitle("退出登录");
        dialog.setMessage("退出登录后，您将无法享受到司机宝的服务，是否退出登录？");
        dialog.setPositiveBtn("退出", new TwoBtnDialog.OnBtnClickLisenner() {

            @Override
            public void OnBtnClick(DialogInterface dialog) {
                loadingDialog = new LoadingDialog(getActivity());
                loadingDialog.setMessage("退出登录中...");
                loadingDialog.show();
                getActivity().startService(new Intent(getBaseActivity(), LogoutService.class));
            }
        });
        dialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {

            @Override
            public void OnBtnClick(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 退出登录
     */
    public void logout() {
        // Reuses the dialog that exit created when there is one, so loadingDialog tracks a single
        // loading dialog.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.setMessage("退出登录中...");
            loadingDialog.show();

        } else {
            loadingDialog.show();
        }

        String URL = HttpTool.URLS3;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, URL, RequestOkListener2(), RequestErrorListener2(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                BaseRequestCondition condition = new BaseRequestCondition();
                // The session is read from getUserInfo() when Volley asks for the params, not when
                // the request is built.
                condition.session=getUserInfo().sessionID;
                Map<String, String> params = getSysParams("account.logout", "1.0", HttpTool.APP_CODE);
                Map<String, String> conditionMap = condition.getValueMap(condition);
                params.putAll(conditionMap);
                // Signing runs after the condition's values are merged in, so it covers every
                // parameter in the map.
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        // Tagging with the fragment lets Volley's cancelAll(tag) drop this request together with
        // any others carrying the same tag.
        request.setTag(this);
        BaseVolley.getRequestQueue(getActivity()).add(request);
    }

    private Response.ErrorListener RequestErrorListener2() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // When isNull() reports true, the listener returns before it touches the dialog or
                // shows a toast.
                if (isNull())
                    return;
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                toastInfo(VolleyErrorHelper.getMessage(volleyError, getActivity()));

            }
        };
    }

    private StringRequest.MyListener<String> RequestOkListener2() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                try {
                    RopResult ropResult = new Gson().fromJson(response, RopResult.class);
                    // On success, the local teardown runs in the same order as in doLoginOutOK,
                    // but without the preference, broadcast and message-count steps.
                    if (ropResult.isSuccess()) {
                        toastInfo("退出登录成功");
                        LinkManDBHelper.getDaoSession(getActivity()).getLinkManDao().deleteAll();
                        NotificationManager mn = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                        mn.cancelAll();
                        deleteDB();
                        AlarmManagerUtil util = new AlarmManagerUtil(getActivity());
                        util.cancelAllAlarm();
                        Intent intent = new Intent(getActivity(), LoginNewActivity.class);
                        startActivity(intent);
                        UserInfoDao.userInfo = null;
                        BaseActivity.finishAll();
                    } else {
                        // A failed result either hands the request to SessionHelper for a session
                        // update or shows the server's message when the result asks for a toast;
                        // otherwise nothing is shown.
                        if (ropResult.isValidateSession()) {
                            SessionHelper.init(getActivity()).updateSession(request);
                        } else if (ropResult.needToast()) {
                            toastInfo(ropResult.getErrorMsg());
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }


            }
        };
    }

    /**
     * 退出成功
     */
    @Subscribe
    public void doLoginOutOK(final LogoutService.LogoutEvent mEvent) {
        // Otto calls this for each posted LogoutService.LogoutEvent while the fragment is
        // registered on the bus.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        context.getSharedPreferences("protocol", Context.MODE_PRIVATE).edit().putString("protocol", "").apply();
        MainActivity.isCertify = true;
        // Only the toast depends on isSuccess; every step below runs whether or not the server
        // logout succeeded.
        if (mEvent.isSuccess)
            toastInfo("退出登录成功");
        if (getActivity() != null) {
            getActivity().sendBroadcast(new Intent("com.telrazo.locationservice.CloseService"));
        }
        MessageCount.clearAll(getActivity());
        LinkManDBHelper.getDaoSession(getActivity()).getLinkManDao().deleteAll();
        NotificationManager mn = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        mn.cancelAll();
        deleteDB();
        AlarmManagerUtil util = new AlarmManagerUtil(getActivity());
        util.cancelAllAlarm();
        // The cached user is cleared and the tracked activities are finished only after the login
        // screen has been started.
        Intent intent = new Intent(getActivity(), LoginNewActivity.class);
        startActivity(intent);
        UserInfoDao.userInfo = null;
        BaseActivity.finishAll();
    }

    private LoadingDialog loadingDialog;

    /**
     * 删除数据库
     */
    public void deleteDB() {
        // Removes the stored user through UserInfoDao.delete(); the callers clear the in-memory
        // UserInfoDao.userInfo separately.
        UserInfoDao dao = UserInfoDB.getDaoSession(getActivity()).getUserInfoDao();
        dao.delete();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Because saving waits for onStop, several toggles send at most one request: turning the
        // switch on and then off again leaves state equal to initState, so nothing is sent.
        saveEvent();
    }

    public void saveEvent() {
        // Undoes the inversion used in afterView, so a checked switch gives state false.
        state = !switch1.isChecked();
        if (initState != state) {//如果修改了，再保存
            reviseInfo();
        }
    }

    // 修改个人信息啊
    public void reviseInfo() {
        // Uses the application context cached in afterView rather than the activity.
        RequestQueue requestQueue = BaseVolley.getRequestQueue(context);
        String URL = HttpTool.URL + "user/info_modify";
        StringRequest request = new StringRequest(Request.Method.POST, URL, RequestOkListener(context), RequestErrorListener(), ClientInfo.build(context)) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                UploadCondition uploadCondition = new UploadCondition();
                // getBody reads the state field when Volley serializes the request, so it sends
                // the value current at that moment; true becomes "ON" and false becomes "OFF".
                uploadCondition.modifyUserInfo.confirm = state ? "ON" : "OFF";
                uploadCondition.session = updateUserSession();
                String value = new Gson().toJson(uploadCondition);
                byte[] bodys = null;
                try {
                    bodys = value.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // If UTF-8 encoding fails, the body is null.
                return bodys;
            }

            @Override
            public String updateUserSession() {
                // Uses the in-memory user first and falls back to the database copy when it has
                // been cleared.
                UserInfo userInfo = UserInfoDao.userInfo;
                if (userInfo == null) {
                    UserInfoDao userInfoDao = UserInfoDB.getDaoSession(SetFrg.this.context).getUserInfoDao();
                    userInfo = userInfoDao.getUserInfo();
                }
                return userInfo.sessionID;
            }

            @Override
            public String getBodyContentType() {
                return "application/json;charset=utf-8";
            }
        };
        requestQueue.add(request);
    }

    private StringRequest.MyListener<String> RequestOkListener(final Context context) {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                try {
                    Result myResult = new Gson().fromJson(response, Result.class);
                    if (myResult == null)
                        throw new JsonSyntaxException("empty response");
                    // Only status 0 updates initState. After a failed save, the next onStop still
                    // compares against the old value and sends again if the switch still differs.
                    if (myResult.resultStatus == 0) {
                        initState = state;
                        // The new flag is stored in three places: the in-memory user, the
                        // needConfirm preferences file and the user's database row.
                        userInfo.needConfirm = state;
                        SharedPreferences sp = context.getSharedPreferences("needConfirm", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean("needConfirm", state);
                        editor.commit();
                        UserInfoDao userInfoDao = UserInfoDB.getDaoSession(getActivity()).getUserInfoDao();
                        userInfoDao.updateUser(userInfo);
                    } else {
                        // Statuses 20 and 21 pass the request to SessionHelper.updateSession; any
                        // other non-zero status is dropped without a message.
                        if (myResult.resultStatus == 20 || myResult.resultStatus == 21) {
                            SessionHelper.init(context).updateSession(request);
                            return;
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

        };
    }

    public void version() {
        // The installed versionCode falls back to 0 on failure, so any server version code above 0
        // counts as newer.
        int versioncode;
        try {
            PackageInfo pinfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            versioncode = pinfo.versionCode;
        } catch (Exception e) {
            versioncode = 0;
            Log.i("StartActivity", "检测版本信息异常：" + e.toString());
        }
        if (dia == null) {
            dia = new LoadingDialog(getActivity());
            dia.setMessage("正在获取最新版本信息...");
        }
        // The dialog stays up until a response or an error dismisses it, so repeated taps while a
        // check is running do not send a second request.
        if (!dia.isShowing()) {
            dia.show();
            checkUpdate(versioncode);
        }
    }

    /**
     * 请求异常
     */
    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a toast; initState stays unchanged, so the change is sent again on a later
                // onStop.
                toastInfo("网络异常请稍后修改");
            }
        };
    }

    LoadingDialog dia;

    /**
     * 判断是否有新版本
     */
    public void checkUpdate(final int verCode) {
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        String URL = HttpTool.URL + "/manager/app_newAppVersion";

        // The verCode overload of RequestOkListener parses this response; the Context overload
        // handles profile saves.
        StringRequest request = new StringRequest(Request.Method.POST, URL, RequestOkListener(verCode), RequestErrorListenerCheck(), ClientInfo.build(getActivity())) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                byte[] bodys = null;
                CheckUpdateReq req = new CheckUpdateReq();
                req.vercode = verCode;
                String reqstr = new Gson().toJson(req);
                try {
                    bodys = reqstr.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return bodys;
            }

            @Override
            public String getBodyContentType() {
                return "application/json;charset=utf-8";
            }
        };
        request.setTag(this);
        requestQueue.add(request);
    }

    /**
     * 检测更新请求异常
     */
    private Response.ErrorListener RequestErrorListenerCheck() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (dia != null)
                    dia.dismiss();
                toastInfo("网络不佳，检测更新失败");
            }
        };
    }

    private Response.Listener<String> RequestOkListener(final int verCode) {
        return new Response.Listener<String>() {
            @SuppressWarnings({"unchecked", "rawtypes"})
            @Override
            public void onResponse(String response) {
                if (dia != null)
                    dia.dismiss();
                Result result = null;
                try {
                    // A parse failure shows a toast and leaves result null, which ends the handler
                    // at the next check.
                    result = new Gson().fromJson(response, new TypeToken<Result<CheckUpdateResult>>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                    toastInfo("网络不佳，检测更新失败");
                }
                if (result == null)
                    return;
                if (result.resultStatus == 0 && result.data != null) {
                    final CheckUpdateResult myData = ((CheckUpdateResult) (result.data));
                    // An upgrade is offered only when the server code is strictly greater; e.g.
                    // installed 12 against server 13 shows the dialog, while 13 against 13 reports
                    // that the app is current.
                    if (verCode < myData.verCode) {

                        final TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
                        dialog.setTitle("发现新版本" + myData.verName);
                        dialog.setMessage(myData.verDesc);
                        dialog.setNegativeBtn("暂不升级", new TwoBtnDialog.OnBtnClickLisenner() {

                            @Override
                            public void OnBtnClick(DialogInterface dialog) {
                            }
                        });
                        dialog.setPositiveBtn("马上升级", new TwoBtnDialog.OnBtnClickLisenner() {

                            @Override
                            public void OnBtnClick(DialogInterface dialog) {
                                // When the RomUtil check is true, the store page opens instead of
                                // a download; otherwise DownLoadAPKService gets the file URL, and
                                // a null URL stops with a toast.
                                if (RomUtil.Companion.isVivoOrOppo()) {
                                    gotoMarket(getActivity());
                                } else {
                                    //启动后台服务，download file
                                    Intent downIntent = new Intent(getActivity(), DownLoadAPKService.class);
                                    if (myData.fileUrl == null) {
                                        toastInfo("下载地址为空");
                                        return;
                                    }
                                    downIntent.putExtra("url", myData.fileUrl);
                                    getActivity().startService(downIntent);
                                }
                            }
                        });
                        dialog.show();
                    } else {
                        toastInfo("当前已是最新版本");
                    }
                } else {
                    // A non-zero status or missing data shows the server's message.
                    toastInfo(result.message);
                }

            }

        };
    }

    public static void gotoMarket(Context context) {
        // Builds a market: URI for this package and starts it in a new task; when no activity can
        // resolve it, nothing happens.
        Intent intent = new Intent("android.intent.action.VIEW");
        Uri uri = Uri.parse("market://details?id=com.telrazo.ixlebex" + "&th_name=" + "com.telrazo.ixlebex");
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (isIntentAvailable(context, intent)) context.startActivity(intent);
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
        // True when at least one activity can handle the intent.
        return list.size() > 0;
    }

    private class CheckUpdateResult {
        /**
         * Gson fills these fields from the data object of the update-check response; the handler
         * reads only verCode, verName, verDesc and fileUrl.
         */
        public int verCode;
        public String verName;
        public String verDesc;
        public long createDate;
        public String fileUrl;
        public String fileSize;
        public String appCode;
        public String appName;
    }

    /**
     * 检测更新请求
     */
    private class CheckUpdateReq extends BaseRequestCondition {
        /**
         * Gson serializes this as the request body, carrying the installed version code and any
         * fields inherited from BaseRequestCondition.
         */
        public int vercode;
    }
}
