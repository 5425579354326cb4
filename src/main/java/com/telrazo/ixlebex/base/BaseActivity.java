/*
 * Shared base for the app's screens, built on FragmentActivity. A static list records every live
 * instance in creation order, which drives top-activity lookup, finish-all and the jump to login.
 * Lifecycle callbacks keep the event bus registered only between resume and pause, report pages to
 * analytics, and dismiss the loading dialog on stop. Helpers cover status-bar styling, toasts,
 * loading and reminder dialogs, runtime permissions (results go to the overridable
 * setPermissionOprate hook), statistics uploads, and hiding the soft keyboard when a tap lands
 * outside the focused EditText.
 */
package com.telrazo.ixlebex.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.squareup.otto.Bus;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.OneBtnDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.me.activity.LoginNewActivity;
import com.telrazo.ixlebex.util.KeyBoardUtil;
import com.telrazo.ixlebex.util.StaticRequestNew;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BaseActivity extends FragmentActivity {

    /**
     * Shared by all instances. Entries are added in onCreate and removed in onDestroy, so the last
     * element is the most recently created activity that has not yet been destroyed.
     */
    public static List<Activity> activities = new ArrayList<>();

    /**
     * Set only after super.onDestroy returns. Dialog and network callbacks check it so they do
     * nothing once the screen is gone.
     */
    protected boolean isDestory = false;
    /**
     * Kept so onDestroy can dismiss it and showRemindDialog can refuse to stack a second reminder.
     */
    OneBtnDialog oneBtnDialog;
    /**
     * Created lazily and reused by every showLoadingDialog overload, so there is at most one
     * loading dialog per activity.
     */
    LoadingDialog loadingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration happens before super.onCreate, so the activity is already in the list while
        // subclasses build their views.
        add(this);
        isDestory = false;
        super.onCreate(savedInstanceState);
    }

    /**
     * 设置status bar为原生
     */
    public void setStatusBarImage() {
        // On API 21–22 the bar becomes translucent and transparent, so content draws under it. On
        // API 23+ it is made transparent with a light-status-bar flag (dark icons) and a
        // fullscreen layout flag, so content also extends under the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//status bar 白底黑字
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //取消状态栏透明
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //设置状态栏底色透明
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            //设置状态栏字体黑色
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * Sends one statistics event through StaticRequestNew. The user code is empty when no user
     * info is stored, and the screen's class name is sent as its identifier.
     */
    public void staticsEvent(String eventID, String page, String funcname, String fromPage, String blockPage) {
        if (isDestory) return;
        String userCode = getUserInfo() == null ? "" : getUserInfo().userCode;
        StaticRequestNew staticRequest = new StaticRequestNew(this);
        staticRequest.setParm(eventID, page, userCode, this.getClass().getName(), funcname, fromPage, blockPage);
        staticRequest.fetchDataByNetwork();
    }

    /***
     * 带参数
     */
    public void staticsEvent(String eventID, Map<String, String> map, String funcname, String fromPage, String blockPage) {
        if (isDestory) return;
        String userCode = getUserInfo() == null ? "" : getUserInfo().userCode;
        StaticRequestNew staticRequest = new StaticRequestNew(this);
        // The map is serialized to JSON and sent in the slot the other overload uses for the page
        // name. A null map sends an empty string.
        String str = map != null ? new Gson().toJson(map) : "";
        staticRequest.setParm(eventID, str, userCode, this.getClass().getName(), funcname, fromPage, blockPage);
        staticRequest.fetchDataByNetwork();
    }

    /**
     * 设置status bar为原生
     */
    public void setStatusBarImage2() {
        // Same as setStatusBarImage, except that API 23+ sets no light-status-bar flag, so the
        // icons keep their default light color over the transparent bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //状态栏透明
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            //取消状态栏半透明
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * 设置status bar为原生
     */
    public void setStatusBar() {
        // White bar with dark icons. The dark icons take effect only on API 23+.
        setStatusBar(getResources().getColor(R.color.white), true);
    }

    /**
     * On API 21–22 only the color is applied, because isDark needs the light-status-bar flag,
     * which exists from API 23. When isDark is false, the system UI visibility is left untouched,
     * not cleared.
     */
    public void setStatusBar(int color, boolean isDark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //取消状态栏透明
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //设置状态栏底色
            getWindow().setStatusBarColor(color);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //取消状态栏透明
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //设置状态栏底色
            getWindow().setStatusBarColor(color);
            //设置状态栏字体黑色
            if (isDark) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }


    @Override
    protected void onDestroy() {
        if (oneBtnDialog != null) {
            oneBtnDialog.dismiss();
        }
        // Removing here keeps the static list from holding destroyed activities, so getTopActivity
        // and finishAll see only live ones.
        remove(this);
        super.onDestroy();

        isDestory = true;

    }

    public static void add(Activity activity) {
        getActivities().add(activity);
    }

    public static void remove(Activity activity) {
        getActivities().remove(activity);
    }

    /**
     * finish() only schedules destruction, and removal happens later in onDestroy, so the list
     * does not shrink while this index loop runs.
     */
    public static void finishAll() {
        List<Activity> list = getActivities();
        for (int i = 0; i < list.size(); i++)
            list.get(i).finish();
    }

    public static List<Activity> getActivities() {
        // Recreates the list if something has nulled the public field, so add, remove and
        // finishAll never hit a null list.
        if (activities == null)
            activities = new ArrayList<>();
        return activities;
    }


    public void closeSoftKey() {
        KeyBoardUtil.closeSoftKey(this);
    }

    public boolean softKeyIsOpen() {
        return KeyBoardUtil.softKeyIsOpen(this);
    }


    @Override
    public boolean isDestroyed() {
        return super.isDestroyed();
    }

    /**
     * True between onStop and the next onStart or onResume.
     */
    boolean isStop;

    public boolean isStop() {
        return isStop;
    }


    /**
     * 获取当前栈顶带布局的Activity
     *
     * @return <b>null</b> if activities is empty
     */
    public static Activity getTopActivity() {
        // Returns the most recently created live activity, which is not necessarily the one in the
        // foreground.
        if (activities == null || activities.size() < 1) {
            return null;
        }
        return activities.get(activities.size() - 1);
    }


    /**
     * 获取当前栈顶带布局的BaseActivity
     *
     * @return <b>null</b> if activities is empty
     */
    public static BaseActivity getTopBaseActivity() {
        if (activities == null || activities.size() < 1) {
            return null;
        }
        // Returns null when the top entry is a plain Activity that was registered through the
        // static add and is not a BaseActivity.
        if (activities.get(activities.size() - 1) instanceof BaseActivity) {
            return (BaseActivity) activities.get(activities.size() - 1);
        }
        return null;
    }


    public void toastInfo(String txt) {

        if (null == txt) {
            return;
        }
        // The exact text 成功 is never shown, so callers can pass server messages through without
        // toasting plain success replies.
        if (txt.equals("成功")) {
            return;
        }
        try {

            // Places the toast at the bottom, 20 dp converted to pixels above the edge. Any
            // exception from the toast library is printed, not rethrown.
            ToastUtils.setGravity(Gravity.BOTTOM, 0, DimenTool.dip2px(getActivity(), 20));
            ToastUtils.show(txt);

        } catch (Exception e) {

            e.printStackTrace();
        }

    }


    public void toastInfo(String txt, int height) {

        if (null == txt) {
            return;
        }

        try {
            // Here height is a raw pixel offset from the bottom, not dp.
            ToastUtils.setGravity(Gravity.BOTTOM, 0, height);
            ToastUtils.show(txt);

        } catch (Exception e) {

            e.printStackTrace();
        }

    }


    public int getWidth() {
        return DimenTool.getWidthPx(this);
    }

    public int getHeight() {
        return DimenTool.getHeightPx(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration is paired with onPause, so this screen receives bus events only while
        // resumed. Subclasses that have no subscriptions can return false from isRegisterBus.
        if (isRegisterBus()) {
            getBus().register(this);
        }
        isStop = false;
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isRegisterBus()) {
            getBus().unregister(this);
        }
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        isStop = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping hides any loading dialog, so it is not left showing when the user returns.
        dismissLoadingDialog();
        isStop = true;
    }

    protected boolean isRegisterBus() {
        return true;
    }

    public UserInfo getUserInfo() {
        // Prefers the in-memory cached user and falls back to the database. The result can be null
        // when nobody is logged in, which is why callers null-check it.
        return UserInfoDao.userInfo == null ? UserInfoDB.getDaoSession(this.getActivity()).getUserInfoDao().getUserInfo() : UserInfoDao.userInfo;
    }

    public BaseActivity getActivity() {
        return this;
    }

    public Bus getBus() {
        return BusProvider.getInstance();
    }

    /**
     * Reads the platform's internal status_bar_height dimension id by reflection and converts it
     * to pixels for the given context. Any failure is printed and 0 is returned.
     */
    public static int getStatusBarHeight(Context context) {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, sbar = 0;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            sbar = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return sbar;
    }


    /************************** * 申请权限***************************************/
    public void requestPermission(final String[] permisdion, final String err) {

        // Before API 23 permissions are granted at install, so the hook receives agree=true at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //权限是否已经 授权 GRANTED---授权 DINIED---拒绝

            if (!needRequestPermission(permisdion)) {
                setPermissionOprate(permisdion, true);
                return;
            }
            // When the system says a rationale should be shown, a two-button dialog shows err
            // first. Allow triggers the system request, and Deny reports agree=false without
            // asking the system.
            if (showPermissionDialog(permisdion)) {
                TwoBtnDialog twoBtnDialog = new TwoBtnDialog(getActivity());
                twoBtnDialog.setTitle("提示");
                twoBtnDialog.setMessage(err);
                twoBtnDialog.setPositiveBtn("允许", new TwoBtnDialog.OnTwoBtnClickLisenner() {
                    @Override
                    public void OnBtnClick(DialogInterface dialog) {
                        requestPermissions(permisdion, BaseFragment.REQUEST_PERMISSION_CODE);
                    }
                });
                twoBtnDialog.setNegativeBtn("拒绝", new TwoBtnDialog.OnTwoBtnClickLisenner() {
                    @Override
                    public void OnBtnClick(DialogInterface dialog) {
                        setPermissionOprate(permisdion, false);
                    }
                });
                twoBtnDialog.show();
            } else
                requestPermissions(permisdion, BaseFragment.REQUEST_PERMISSION_CODE);

        } else {
            setPermissionOprate(permisdion, true);
        }
    }

    /***
     * 是否需要申请权限
     */
    public boolean needRequestPermission(String[] permisdions) {
        // Returns true at the first permission not granted, and false once the last one checks as
        // granted. For {granted, denied} it returns true at i=1. An empty array skips the loop and
        // returns true.
        for (int i = 0; i < permisdions.length; i++) {
            if (ContextCompat.checkSelfPermission(getActivity(), permisdions[i])
                    != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            if (i == permisdions.length - 1) {
                return false;
            }
        }

        return true;

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first grant result is checked. With several permissions, the hook gets
        // agree=true whenever the first one was granted.
        if (requestCode == BaseFragment.REQUEST_PERMISSION_CODE) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setPermissionOprate(permissions, true);
            } else {
                setPermissionOprate(permissions, false);
            }
        }
    }


    /***
     * 权限申请后用户操作
     */
    public void setPermissionOprate(String[] permisdions, boolean agree) {

    }


    /**
     * 是否提示 权限信息
     */
    public boolean showPermissionDialog(String[] permissions) {
        // True if any permission in the array needs a rationale, which decides whether
        // requestPermission shows its explanatory dialog.
        for (String permiss : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permiss)) {
                return true;
            }
        }
        return false;
    }


    public void showLoadingDialog() {
        showLoadingDialog("请稍后");
    }

    public void showLoadingDialog(String msg) {
        // Skipped after destruction, since showing a dialog on a destroyed activity's window
        // fails.
        if (getActivity() == null || getActivity().isDestory) return;
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog(this.getActivity());
        if (!TextUtils.isEmpty(msg))
            loadingDialog.setMessage(msg);
        else loadingDialog.setMessage("请稍后...");
        if (!loadingDialog.isShowing())
            loadingDialog.show();
    }

    public void showLoadingDialog(String msg, boolean isCanCancel) {
        if (getActivity() == null || getActivity().isDestory) return;

        if (loadingDialog == null)
            loadingDialog = new LoadingDialog(this.getActivity());
        // Passing true leaves the current cancelable setting unchanged on the reused dialog. It
        // does not switch it back on.
        if (isCanCancel == false) {
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        if (!TextUtils.isEmpty(msg))
            loadingDialog.setMessage(msg);
        else loadingDialog.setMessage("请稍后...");
        if (!loadingDialog.isShowing())
            loadingDialog.show();
    }


    public void dismissLoadingDialog() {
        // Skipped after destruction, because the dialog's window is already gone.
        if (isDestory == true) return;
        if (null != loadingDialog) {
            if (loadingDialog.isShowing())
                loadingDialog.dismiss();
        }
    }

    public void backgroundAlpha(float bgAlpha) {
        if (getActivity() == null) return;
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        // Alpha applies to the whole activity window, where 1 is opaque and smaller values dim it,
        // for example behind a popup.
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * 跳转到登录页 且清空所有页面
     */
    public void toLogin() {
        // Returns early when the top screen's class name contains Login, so repeated auth failures
        // do not reopen login over itself.
        if (getTopActivity()!=null&&getTopActivity().getComponentName().getClassName().contains("Login")) {
            return;
        }
        // Finishing every tracked screen first means login becomes the only screen left once the
        // others are destroyed.
        finishAll();
        Intent login = new Intent(this, LoginNewActivity.class);
        login.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(login);

    }

    /**
     * 提示弹窗
     */
    public void showRemindDialog(String title, String desc, final String url, final String params) {
        // Ignores a new reminder while one is visible. The dialog cannot be dismissed by back or
        // outside taps, so the button is the only way out.
        if (oneBtnDialog != null && oneBtnDialog.isShowing()) {
            return;
        }
        oneBtnDialog = new OneBtnDialog(this);
        oneBtnDialog.setTitle(title);
        oneBtnDialog.setMessage(desc);
        oneBtnDialog.setCanceledOnTouchOutside(false);
        oneBtnDialog.setCancelable(false);


        oneBtnDialog.setPositiveBtn("我知道了", new OneBtnDialog.OnOneBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
                dialog.dismiss();
                // A follow-up request is sent only when both url and params are non-empty.
                if (TextUtils.isEmpty(url) || TextUtils.isEmpty(params)) return;
                remindReqeust(url, params);
            }
        });
        oneBtnDialog.show();
    }

    public void remindReqeust(String url, final String params) {

        // Posts params as a raw UTF-8 JSON body, not as form fields. Headers come from ClientInfo,
        // plus a token holding the session id when a user is stored.
        StringRequest requeast = new StringRequest(Request.Method.POST, url, listener(), error()) {
            @Override
            public byte[] getBody() {
                return params.getBytes(StandardCharsets.UTF_8);
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=" + getParamsEncoding();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headMap = ClientInfo.build(getActivity()).getHeadMap();
                if (getUserInfo() != null) {
                    headMap.put("token", getUserInfo().sessionID);
                }
                return headMap;
            }

        };

        BaseVolley.getRequestQueue(this).add(requeast);
    }

    private Response.Listener<String> listener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The response is ignored apart from the destroyed check, so the request acts as a
                // notification to the server.
                if (isDestory == true) return;

            }
        };
    }

    private Response.ErrorListener error() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isDestory == true) return;

            }
        };
    }


    /***
     * 点击空白位置 隐藏软键盘
     */
    EditText editText = null;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_UP decides about the keyboard. The event is then passed on normally, so the
        // tapped view still receives it.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // editText is the last focused EditText recorded by isShouldHideInput.
                    // Clearing its focus stops it from keeping the cursor once the keyboard is
                    // hidden.
                    if (editText != null) editText.clearFocus();
                }
            }
            return super.dispatchTouchEvent(ev);
        }else// 必不可少，否则所有的组件都不会有TouchEvent了
            if (getWindow().superDispatchTouchEvent(ev)) {
                return true;
            }
        return onTouchEvent(ev);

    }

    /**
     * 判断当前焦点在于 输入框 还是其他
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Side effect: remembers the focused EditText for dispatchTouchEvent. The bounds are
        // strict, so with left=40, top=200, width=300, height=100, a tap at (100,250) is inside
        // and returns false, while a tap at (100,300) sits on the edge and returns true.
        if ((v instanceof EditText)) {
            editText = (EditText) v;
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }

        // Returns false when focus is not on an EditText, or nothing has focus, so the keyboard is
        // left alone.
        return false;
    }
}
