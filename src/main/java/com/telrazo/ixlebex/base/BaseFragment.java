/*
 * Base fragment for the app's screens, passing toasts, statistics, keyboard and user lookups to
 * the hosting BaseActivity, and giving up quietly once the fragment is detached. It also runs a
 * signed password login through a Volley queue. The response listener stores the session in the
 * user database, then calls hooks that subclasses override. The event bus is registered in
 * onResume and unregistered in onPause. Requests are tagged with the fragment so onStop can cancel
 * them. It also covers runtime permission requests, loading dialogs and popup placement.
 */
package com.telrazo.ixlebex.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hjq.toast.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.squareup.otto.Bus;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BaseFragment extends Fragment {


    /**
     * The cast assumes the host activity is a BaseActivity; with no host, getActivity returns null
     * and so does this method.
     */
    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    public void toastInfo(String info) {
        if (getBaseActivity() == null || isDetached()) {
            return;
        }
        getBaseActivity().toastInfo(info);
    }

    /**
     * Unlike the one-argument overload, this shows the toast directly through ToastUtils at the
     * bottom with a vertical offset of y pixels. Any exception from the toast library is caught
     * and printed.
     */
    public void toastInfo(String info, int y) {
        if (info == null)
            return;
        try {
            ToastUtils.setGravity(Gravity.BOTTOM, 0, y);
            ToastUtils.show(info);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns null while the fragment has no host or is detached; otherwise the activity's current
     * user.
     */
    public UserInfo getUserInfo() {
        if (getBaseActivity() == null || isDetached()) {
            return null;
        }
        return getBaseActivity().getUserInfo();
    }

    /**
     * 统计
     *
     * @param pageName
     * @param eventValue
     * @param eventId
     * @param eventType
     */
    public void staticsEvent(String pageName, String eventValue, String eventId, String eventType, String eventDesc) {
        // Statistics are dropped silently when the fragment is not attached, so callers never need
        // their own guard.
        if (!isNull() && getActivity() != null) {
            getBaseActivity().staticsEvent(pageName, eventValue, eventId, eventType, eventDesc);
        }
    }

    public void staticsEvent(String pageName, Map eventValue, String eventId, String eventType, String eventDesc) {
        if (!isNull() && getActivity() != null) {
            getBaseActivity().staticsEvent(pageName, eventValue, eventId, eventType, eventDesc);
        }
    }


    /**
     * True when there is no host activity or the fragment is detached; the other helpers use this
     * as their guard before touching the activity.
     */
    public boolean isNull() {
        return getActivity() == null || isDetached();
    }

    public void closeSoftKey() {
        if (getBaseActivity() == null || isDetached()) {
            return;
        }
        getBaseActivity().closeSoftKey();
    }

    /**
     * Requires an attached activity, since getActivity is used without a null check.
     */
    public void showKeyboard(EditText et) {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(et, 0);
        }
    }

    public boolean softKeyIsOpen() {
        if (getBaseActivity() == null || isDetached()) {
            return false;
        }
        return getBaseActivity().softKeyIsOpen();
    }


    /**
     * Registration happens every time the fragment resumes and is undone in onPause, so bus events
     * reach only a visible, resumed fragment.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isRegisterBus())
            getBus().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Otto throws IllegalArgumentException when unregistering an object that is not
        // registered; it is caught so onPause cannot crash.
        if (isRegisterBus()) {
            try {
                getBus().unregister(this);
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onStop() {
        // Login requests are tagged with this fragment, so cancelAll(this) drops any still pending
        // before the fragment stops.
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        queue.cancelAll(this);
        super.onStop();
    }


    /**
     * Builds a Calendar for the given day at 00:00:00 or at 23:59:59 and converts it with
     * TimeStamp.getValue. Month is zero-based as in Calendar, so month 0 means January.
     */
    public long getTimeStamp(int year, int month, int day, boolean isEndValue) {

        Calendar time = Calendar.getInstance(Locale.CHINA);
        time.set(Calendar.YEAR, year);
        time.set(Calendar.MONTH, month);
        time.set(Calendar.DAY_OF_MONTH, day);

        if (isEndValue) {
            time.set(Calendar.HOUR_OF_DAY, 23);
            time.set(Calendar.MINUTE, 59);
            time.set(Calendar.SECOND, 59);
        } else {

            time.set(Calendar.HOUR_OF_DAY, 0);
            time.set(Calendar.MINUTE, 0);
            time.set(Calendar.SECOND, 0);
        }
        TimeStamp ts = new TimeStamp(time);
        return ts.getValue();

    }

    /**
     * Same as getTimeStamp but returns TimeStamp.getValue13. The start-of-day branch also clears
     * milliseconds.
     */
    public long getTimeStamp13(int year, int month, int day, boolean isEndValue) {

        Calendar time = Calendar.getInstance(Locale.CHINA);
        time.set(Calendar.YEAR, year);
        time.set(Calendar.MONTH, month);
        time.set(Calendar.DAY_OF_MONTH, day);

        if (isEndValue) {
            time.set(Calendar.HOUR_OF_DAY, 23);
            time.set(Calendar.MINUTE, 59);
            time.set(Calendar.SECOND, 59);
        } else {

            time.set(Calendar.HOUR_OF_DAY, 0);
            time.set(Calendar.MINUTE, 0);
            time.set(Calendar.SECOND, 0);
            time.set(Calendar.MILLISECOND, 0);
        }
        TimeStamp ts = new TimeStamp(time);
        return ts.getValue13();

    }


    public Bus getBus() {
        return BusProvider.getInstance();
    }


    /**
     * 登录
     *
     * @param userName
     * @param userPwd
     */
    protected void login(String userName, String userPwd, boolean showDialog, String secureKey) {
        login(userName, userPwd, null, showDialog, false, secureKey);
    }

    /**
     * Automatic login: no dialog, no tag and an empty secure key. It uses the auto-login method
     * name and keeps any stored user record.
     */
    protected void loginAuto(String userName, String userPwd) {
        login(userName, userPwd, null, false, true, "");
    }

    /**
     * Shared by login and its two listeners: login creates it when showDialog is set, and either
     * listener dismisses it.
     */
    private LoadingDialog dialog;

    /**
     * Posts a signed login request to HttpTool.URLS3. The outcome goes either to listener, which
     * ends in doLoginOK or doLoginError, or to error, which ends in doNetError.
     */
    protected void login(final String userName, final String userPwd, final String tag, boolean showDialog, final boolean isAuto, final String secureKey) {
        if (showDialog && getActivity() != null) {
            dialog = new LoadingDialog(getActivity());
            dialog.setMessage("正在登录...");
            dialog.show();
        }


        RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.URLS3, listener(userName, userPwd, tag, isAuto), error((isAuto)), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                LoginReq req = new LoginReq();
                req.account = userName;
                req.password = userPwd;
                req.force = true;
                req.secureKey = secureKey;
                // The device number is read from the "pusher" preferences under key "d"; it is
                // sent as an empty string when the key is absent.
                SharedPreferences devicenum = getActivity().getSharedPreferences("pusher", Context.MODE_PRIVATE);
                if (devicenum.contains("d"))
                    req.deviceNum = devicenum.getString("d", "");
                else
                    req.deviceNum = "";
                Map<String, String> params;

                // Auto login uses method "account.login.auto" version 1.0, manual login uses
                // "account.login" version 2.0.
                if (isAuto)
                    params = getSysParams("account.login.auto", "1.0", HttpTool.APP_CODE);
                else

                    params = getSysParams("account.login", "2.0", HttpTool.APP_CODE);
                Map<String, String> bizParams = req.getValueMap(req);
                // "force" is removed for auto login. "password" is always removed before signing,
                // so the signature covers every parameter except the password, which is added back
                // afterwards.
                if (isAuto)
                    bizParams.remove("force");
                bizParams.remove("password");
                params.putAll(bizParams);
                sign(params, HttpTool.APP_SECRET);
                params.put("password", userPwd);
                return params;
            }
        };
        // Timeout 3000 ms, zero retries, backoff multiplier 1, so a slow server fails fast instead
        // of resending the login.
        request.setRetryPolicy(new DefaultRetryPolicy(3000, 0, 1f));
        // The tag is what lets onStop cancel this request.
        request.setTag(this);
        request.setPriority(Request.Priority.HIGH);
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        queue.add(request);

    }

    /**
     * Builds the success listener. It closes over the credentials so the stored user record can
     * keep the account and password that were typed.
     */
    private Response.Listener<String> listener(final String userName, final String userPwd, final String tag, final boolean isAuto) {
        return new Response.Listener<String>() {
            @SuppressLint("ApplySharedPref")
            @Override
            public void onResponse(String response) {
                try {
                    Gson gson = new Gson();

                    // The login dialog is dismissed before parsing, so it also closes when the
                    // body cannot be parsed.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    UserInfo info = gson.fromJson(response, UserInfo.class);
                    // Gson returns null for an empty body. Turning that into JsonSyntaxException
                    // sends it through the same failure handling as malformed JSON.
                    if (info == null) {
                        throw new JsonSyntaxException("empty response");
                    }
                    if (info.isSuccess()) {
                        if (!isAuto) {
                            Map data = new HashMap();
                            data.put("result", "success");
                            // The statistic is recorded only for manual logins; auto logins never
                            // log this event.
                            staticsEvent("密码登录", new Gson().toJson(data), "100400006.1", "cl", "plt_user_behavior");
                        }

                        String sessionid = info.sessionID;

                        // A response marked successful but without a session ID is treated as a
                        // failure and handed to doLoginError(String) with the raw body.
                        if (TextUtils.isEmpty(sessionid)) {
                            doLoginError(response);
                        } else {
                            // Copies only the listed profile fields from the response into a fresh
                            // record, together with the account and password used for the request.
                            UserInfo userInfo = new UserInfo();

                            userInfo.account = userName;
                            userInfo.pwd = userPwd;
                            userInfo.sessionID = info.sessionID;
                            userInfo.userCode = info.userCode;
                            userInfo.userName = info.userName;
                            userInfo.userNick = info.userNick;
                            userInfo.userType = info.userType;
                            userInfo.uid = info.uid;
                            userInfo.userMobile = info.userMobile;
                            userInfo.idCardIsPass = info.idCardIsPass;
                            userInfo.userName = info.userName;
                            userInfo.idCard = info.idCard;
                            userInfo.userLogo = info.userLogo;
                            userInfo.driverIsPass = info.driverIsPass;
                            userInfo.leaderDriver = info.leaderDriver;

                            // For auto login, if the stored user has the same account, that record
                            // is kept. Only its session ID is replaced and isRemove is cleared, so
                            // locally held fields survive.
                            if (isAuto) {
                                UserInfo saveuserInfo = getUserInfo();
                                if (saveuserInfo != null && saveuserInfo.account.equals(userName)) {
                                    saveuserInfo.sessionID = userInfo.sessionID;
                                    saveuserInfo.isRemove = false;
                                    userInfo = saveuserInfo;

                                }
                            }
                            Log.e("登录", "成功1111");
                            // The user is written to the database and the static
                            // UserInfoDao.userInfo before doLoginOK runs, so the hook sees the new
                            // session as current.
                            UserInfoDB.getDaoSession(getBaseActivity()).getUserInfoDao().updateUser(userInfo);
                            com.telrazo.ixlebex.db.UserInfoDao.userInfo = userInfo;
                            doLoginOK(userInfo, tag);
                        }
                    } else {
                        // Manual failures toast the server message and log a failed statistic with
                        // the entered account. Both kinds of login then reach doLoginError with
                        // the sub-error code.
                        if (!isAuto) {
                            toastInfo(info.getErrorMsg());
                            Map data = new HashMap();
                            data.put("result", "failed");
                            data.put("msg", info.getErrorMsg());
                            data.put("input_account", userName);
                            staticsEvent("密码登录", new Gson().toJson(data), "100400006.1", "cl", "plt_user_behavior");

                        }
                        doLoginError(info, tag, info.getSubErrorCode());
                    }

                } catch (JsonSyntaxException ex) {
                    toastInfo("登录失败！");
                    ex.printStackTrace();
                    Map data = new HashMap();
                    data.put("result", "failed");
                    data.put("msg", "json解析异常");
                    data.put("input_account", userName);
                    staticsEvent("密码登录", new Gson().toJson(data), "100400006.1", "cl", "plt_user_behavior");
                }
            }
        };
    }


    /**
     * Network-level failures, as opposed to a server error inside a parsed response, come here.
     * The dialog is closed, manual attempts are logged, and the error is passed on to doNetError.
     */
    private Response.ErrorListener error(final boolean isAuto) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (!isAuto) {
                    Map data = new HashMap();
                    data.put("result", "failed");
                    data.put("msg", VolleyErrorHelper.getMessage(error, getActivity()));
                    staticsEvent("密码登录", new Gson().toJson(data), "100400006.1", "cl", "plt_user_behavior");
                }
                doNetError(error);
            }
        };
    }

    /**
     * Default handling toasts Volley's readable message; subclasses may override.
     */
    protected void doNetError(VolleyError error) {
        toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));

    }

    private void doLoginError(UserInfo userInfo) {

    }

    /**
     * Hook for a parsed but unsuccessful login; empty by default.
     */
    protected void doLoginError(UserInfo userInfo, String tag, String subErrorCode) {

    }

    /**
     * Hook for a successful response that lacks a session ID; receives the raw response body.
     */
    protected void doLoginError(String response) {
    }

    /**
     * Hook called after the user has been stored; empty by default.
     */
    protected void doLoginOK(UserInfo userInfo, String tag) {

    }


    /**
     * Reads the internal status_bar_height resource id by reflection and converts it to pixels.
     * Any failure is printed and yields 0.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            result = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public BaseFragment getSelfFrgment() {
        return this;
    }

    /**
     * 是否注册事件广播
     *
     * @return
     */
    protected boolean isRegisterBus() {
        return true;
    }

    /**
     * 让背景变得暗一点
     */

    public void backgroundAlpha(float bgAlpha) {
        if (getActivity() == null)
            return;
        android.view.WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }


    /**
     * From API 24 the popup is placed explicitly just under the anchor's screen position. For
     * example, an anchor at y=200 with height 48 places the popup at y=248, x=0.
     */
    public void show(PopupWindow mPopWindow, View anchor) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            mPopWindow.showAsDropDown(anchor, 0, 0);
        } else {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            mPopWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, location[1] + anchor.getHeight());
        }
    }

    /**
     * Looks the status bar height up by public resource name. It returns 0 when the identifier is
     * not found or any exception occurs.
     */
    private int getStatusBarHeight() {
        try {
            Resources resources = getActivity().getApplication().getResources();
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId != 0) {
                return resources.getDimensionPixelSize(resourceId);
            }
            return 0;
        } catch (Exception e) {
            return 0;
        }
    }


    /*
     * params: permission 需要申请的权限字符串
     *         message: 【dialog 中 被用户点击拒绝之后的提示内容】
     */

    public void requestPermission(final String[] permission, final String message) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            boolean need = needRequestPermission(permission);
            if (!need) {

                setPermissionOprate(permission, true);

            } else if (showPermissionDialog(permission)) {//如果需要显示权限说明，则弹出提示dialog
                TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
                dialog.setTitle("提示");
                dialog.setMessage(message);
                dialog.setPositiveBtn("允许", new TwoBtnDialog.OnBtnClickLisenner() {
                    @Override
                    public void OnBtnClick(DialogInterface dialog1) {
                        getSelfFrgment().requestPermissions(permission, REQUEST_PERMISSION_CODE);
                    }
                });
                dialog.setNegativeBtn("拒绝", new TwoBtnDialog.OnBtnClickLisenner() {
                    @Override
                    public void OnBtnClick(DialogInterface dialog) {
                        setPermissionOprate(permission, false);
                    }
                });
                dialog.show();

            } else {

                getSelfFrgment().requestPermissions(permission, REQUEST_PERMISSION_CODE);

            }

        } else {
            setPermissionOprate(permission, true);
        }
    }

    /**
     * 检查是否需要请求权限
     *
     * @param permission
     */
    public boolean needRequestPermission(String[] permission) {
        boolean result = true;
        for (int i = 0; i < permission.length; i++) {

            int checkPermission = ContextCompat.checkSelfPermission(getActivity(), permission[i]);
            if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                result = true;
                break;
            }
            if (i == permission.length - 1) {
                result = false;
                break;
            }
        }

        return result;
    }

    /**
     * The request code that onRequestPermissionsResult matches; results with another code are
     * ignored here.
     */
    public static int REQUEST_PERMISSION_CODE = 1000;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_PERMISSION_CODE && grantResults.length > 0) {

            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setPermissionOprate(permissions, true);
            } else {
                setPermissionOprate(permissions, false);
            }
        }
    }

    /**
     * Hook receiving the final permission outcome from every path of requestPermission; empty by
     * default.
     */
    public void setPermissionOprate(String[] permission, boolean allowed) {

    }

    /**
     * 检查是否显示请求权限的說明
     *
     * @param permission
     */
    public boolean showPermissionDialog(String[] permission) {
        boolean result = false;

        for (int i = 0; i < permission.length; i++) {
            if (shouldShowRequestPermissionRationale(permission[i])) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * 登陆请求体
     */
    public static class LoginReq extends BaseRequestCondition {
        public String account;
        public String password;
        public int deviceType = 4;
        public String secureKey;
        public boolean force;
        public String deviceNum;
        public int userType = 1;
    }


    /**
     * Single lazily created dialog reused by both frgShowLoadingDialog overloads and dismissed in
     * onDestroy.
     */
    LoadingDialog loadingDialog;


    /**
     * Does nothing without a host activity. A null or empty message falls back to the default
     * text, and show is skipped if the dialog is already visible, so repeated calls only update
     * the message.
     */
    public void frgShowLoadingDialog(String message) {
        if (getActivity() == null)
            return;
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog(getActivity());
        if (!TextUtils.isEmpty(message))
            loadingDialog.setMessage(message);
        else
            loadingDialog.setMessage("请稍后...");
        if (!loadingDialog.isShowing())
            loadingDialog.show();
    }


    /**
     * customize the thread waiting window
     *
     * @param message
     * @param isDiss  can be dismissed;false is can't dismissed
     */

    public void frgShowLoadingDialog(String message, boolean isDiss) {
        // Same reuse and default-message rules as the other overload. It also sets whether back
        // presses and outside touches can close the dialog.
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog(getActivity());
        if (!isDiss) {
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
        } else {
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(true);
        }
        if (!TextUtils.isEmpty(message))
            loadingDialog.setMessage(message);
        else
            loadingDialog.setMessage("请稍后...");
        if (!loadingDialog.isShowing())
            loadingDialog.show();
    }

    public void frgDismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }




    @Override
    public void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog from outliving the fragment that
        // showed it.
        frgDismissLoadingDialog();
        super.onDestroy();
    }


    /*
    用来终止下拉刷新，或者加载更多，因为有些fragment视图可能 没有用到  这里做一下空处理
    */
    public void finshLoadMoreOrRefresh(SmartRefreshLayout frgSmr) {
        // Accepts null so fragments without a refresh layout can call it. Each state is finished
        // with zero delay, and only if it is active.
        if (frgSmr != null) {
            if (frgSmr.isLoading())
                frgSmr.finishLoadMore(0);

            if (frgSmr.isRefreshing())
                frgSmr.finishRefresh(0);

        }
    }
}
