/*
 * Runs the main tabbed screen of the app. onCreate restores the selected tab, makes the status bar
 * transparent, installs the navigation-bar fragment and starts background services, alarms and
 * network queries; afterView then places the floating customer-service button and checks
 * certification and in-transit orders. The button's height is tracked in currentType (0 hidden, 1
 * low margin, 2 high margin) and changed by tab clicks, bus events from the source title fragment
 * and the certification reply. Locations stored in the local database are uploaded and deleted
 * once the server reports success. A separate order query decides whether the location SDK is
 * initialised and started or stopped, with the running order kept in LocationSdkBuffer.
 */
package com.telrazo.ixlebex.main.activity;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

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
import com.google.zxing.client.android.ResultActivity;
import com.hdgq.locationlib.LocationOpenApi;
import com.hdgq.locationlib.constant.Constants;
import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.hdgq.locationlib.keeplive.KeepLive;
import com.hdgq.locationlib.keeplive.config.ForegroundNotification;
import com.hdgq.locationlib.listener.OnResultListener;
import com.hdgq.locationlib.util.SharedPreferencesUtils;
import com.hjq.toast.ToastUtils;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.net.RopResultNew;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.MyAppLike;
import com.telrazo.ixlebex.base.frg.NavBarFrg;
import com.telrazo.ixlebex.bean.CcbTipsBean;
import com.telrazo.ixlebex.bean.HasTaskOrderBean;
import com.telrazo.ixlebex.bean.KeFuBean;
import com.telrazo.ixlebex.bean.LocationSdkBuffer;
import com.telrazo.ixlebex.bean.LocationSdkOrderInfo;
import com.telrazo.ixlebex.bean.UserResult;
import com.telrazo.ixlebex.db.LocationDB;
import com.telrazo.ixlebex.db.LocationDBHelper;
import com.telrazo.ixlebex.db2.NewCity;
import com.telrazo.ixlebex.dialog.OneBtnDialog;
import com.telrazo.ixlebex.location.LocationService;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.request.CheckRequest;
import com.telrazo.ixlebex.request.RequestUtil;
import com.telrazo.ixlebex.sevice.ActiveDaysService;
import com.telrazo.ixlebex.sevice.StoreLocationPer20Service;
import com.telrazo.ixlebex.source.frg.SourceManagerTitleFrg;
import com.telrazo.ixlebex.util.AlarmManagerUtil;
import com.telrazo.ixlebex.util.JobSchedulerManager;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

@EActivity(R.layout.activity_main)
public class MainActivity extends BaseActivity {
    /**
     * Static, so every instance shares it. It starts true, which keeps the button low until the
     * certification reply sets it false for certifystate 0 or 1.
     */
    public static boolean isCertify = true;

    /**
     * Pending tab switch requested from elsewhere. onResume selects it and resets it to 0, so 0
     * means no request and tab 0 cannot be requested this way.
     */
    public static int tab = 0;

    NavBarFrg navBarFrg;

    /**
     * Selected tab. onCreate fills it from saved state under "currentindex" or from the "index"
     * extra, and the tab listener and onResume update it.
     */
    @Extra
    int index;

    @ViewById
    ImageView kfImage;

    /**
     * Time of the previous back press, compared with secondTime for the 2000 ms double-press exit.
     */
    long firstTime;

    long secondTime;


    @Extra
    boolean isRegister;

    /**
     * Stays true until the first back press, so that press always shows the exit hint.
     */
    boolean isFirst = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the intent extra, so a recreated activity reopens the tab it last
        // showed instead of the one it was launched with.
        if (savedInstanceState != null) {
            index = savedInstanceState.getInt("currentindex");
        } else {
            index = getActivity().getIntent().getIntExtra("index", 0);
        }
        // The translucent flags are cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added because
        // setStatusBarColor has no effect without it. From Marshmallow, the light-status-bar flag
        // is added so dark icons show on the transparent bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getActivity().getWindow();
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            }

            //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色为透明
            w.setStatusBarColor(Color.TRANSPARENT);
        }
        navBarFrg = NavBarFrg.builder(index, true);
        // Tabs 2 and 3 hide the button (type 0). Tab 0 slides it up from startMarginBottom to
        // endMarginBottom (type 2), unless the user is certified, it is already high, or the goods
        // pager is showing; those cases record type 1. Tab 1 brings it low.
        navBarFrg.setTabListener(i -> {
            index = i;
            if (i == 2 || i == 3) {
                kfImage.setVisibility(View.GONE);
                currentType = 0;
            } else {
                kfImage.setVisibility(View.VISIBLE);
                if (i == 0) {
                    if (isCertify || currentType == 2 || isGoodsViewPager) {
                        currentType = 1;
                    } else {
                        startKfAnimation(startMarginBottom, endMarginBottom);
                        currentType = 2;
                    }

                } else if (i == 1) {
                    if (currentType != 1) {
                        // Coming from hidden, the button is placed straight at the low margin
                        // because there is no visible position to animate from. Coming from high
                        // (type 2), it animates back down.
                        if (currentType == 0) {
                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            lp.setMargins(0, 0, 0, startMarginBottom);
                            lp.addRule(RelativeLayout.ABOVE, R.id.navBar);
                            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            kfImage.setLayoutParams(lp);
                        } else {
                            startKfAnimation(endMarginBottom, startMarginBottom);
                        }
                    }
                    currentType = 1;
                }
            }
        });
        // The fragment goes into the R.id.navBar container, which is the view that the button's
        // layout rules anchor to with ABOVE.
        getSupportFragmentManager().beginTransaction().replace(R.id.navBar, navBarFrg).commit();
        // Two directories are created on external storage. mkdirs runs only when a directory is
        // missing, and its boolean result is ignored.
        String filePathAndroid = Environment.getExternalStorageDirectory() + "/ixlebex" + "";
        File logFileAndroid = new File(filePathAndroid);
        String filePath = Environment.getExternalStorageDirectory() + "/com.telrazo.ixlebex" + "";
        File logFile = new File(filePath);
        if (!logFileAndroid.exists()) {
            logFileAndroid.mkdirs();
        }
        if (!logFile.exists()) {
            logFile.mkdirs();
        }

        // The service start is wrapped so that a failure, such as a background-start restriction,
        // only prints a trace and the rest of onCreate still runs.
        try {
            Intent intentServer = new Intent(this, ActiveDaysService.class);
            startService(intentServer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AlarmManagerUtil alarmManagerUtil = new AlarmManagerUtil(getActivity());
        alarmManagerUtil.startAllAlarm();
        isRegister = getActivity().getIntent().getBooleanExtra("isRegister", false);
        // Stored points are uploaded only for a logged-in user, because both the query and the
        // later delete are keyed by userCode.
        if (getUserInfo() != null) {
            getLocation(getUserInfo().userCode);
        }


        // Each time the activity is created, the "protocol" key is reset to an empty string.
        getActivity().getSharedPreferences("protocol", Context.MODE_PRIVATE).edit().putString("protocol", "").apply();
        // checkNotification may show a dialog, while the service start, the SDK order query and
        // the tips query all run without waiting for it.
        checkNotification();
        startLocationService();
        queryOrderInfo();

        queryCcbTips();
    }


    /**
     * From Oreo, startForegroundService is required to start a service while the app may be in the
     * background. It has its own try, so if it throws, StoreLocationPer20Service is still started
     * and the job scheduler still runs.
     */
    private void startLocationService() {
        try {
            Intent intent = new Intent(getActivity(), LocationService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    startForegroundService(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                startService(intent);
            }
            startService(new Intent(getActivity(), StoreLocationPer20Service.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        JobSchedulerManager.Companion.getJobSchedulerInstance(getActivity()).startJobScheduler();
    }

    /**
     * When notifications are off, the user gets a one-button dialog that leads to settings. When
     * they are on, the location services are started from here.
     */
    private void checkNotification() {
        NotificationManagerCompat notification = NotificationManagerCompat.from(this);
        boolean isOpened = notification.areNotificationsEnabled();
        if (!isOpened) {
            OneBtnDialog dialog = new OneBtnDialog(this);
            dialog.setTitle("您可能错过运单推送");
            dialog.setMessage("开启通知实时接收运单推送和运费到账消息；");
            dialog.setPositiveBtn("立即开启", di -> {
                toNotificationSet();
            });
            dialog.show();
        } else {
            startLocationService();
        }
    }

    /**
     * The first intent carries both the platform extra keys and the app_package and app_uid keys
     * read by older settings screens. If starting it throws, for example when no activity handles
     * that action, the app details settings page opens instead.
     */
    private void toNotificationSet() {
        try {
            Intent intent = new Intent();
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
            intent.putExtra("android.provider.extra.CHANNEL_ID", getApplicationInfo().uid);
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        }
    }

    /**
     * Returns false below Marshmallow or when no PowerManager is available, since the exemption
     * query exists only from API 23.
     */
    private boolean isIgnoringBatteryOptimizations() {
        boolean isIgnoring = false;
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (powerManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isIgnoring = powerManager.isIgnoringBatteryOptimizations(getPackageName());
        }
        return isIgnoring;
    }

    /**
     * Opens the system prompt that asks to exempt this package from battery optimization. Any
     * exception only prints a trace.
     */
    public void requestIgnoreBatteryOptimizations() {
        try {
            Intent intent = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + getPackageName()));
            }
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after view injection, so kfImage is set before initKf positions it. Certification is
     * queried only for a logged-in user.
     */
    @AfterViews
    public void afterView() {

        initKf();
        if (getUserInfo() != null) {
            getCertifyInfo();
        }
        // Without a user, the in-transit query is retried once after 500 ms unless the activity
        // was destroyed. If there is still no user by then, the request goes out without the
        // somethingcode parameter.
        if (getUserInfo() != null) {
            queryHashTaskOrder();
        } else {
            new Handler().postDelayed(() -> {
                if (isDestory) {
                    return;
                }
                queryHashTaskOrder();
            }, 500);

        }
    }

    /**
     * Button state: 0 hidden, 1 at startMarginBottom, 2 at endMarginBottom. The tab listener,
     * titleEvent and initKf all read and write it.
     */
    int currentType = 0;

    /**
     * The state comes from the tab and certification. For example, tab 0 with an uncertified user
     * gives 2 (60dp above the bar), while tab 1 always gives 1 (10dp). The dp values are converted
     * to pixels here, so animations that run before this call would use margins of 0.
     */
    public void initKf() {
        if (index == 0 || index == 1) {
            if (isCertify || index == 1) {
                currentType = 1;
            } else {
                currentType = 2;
            }
        } else {
            currentType = 0;
        }
        startMarginBottom = DimenTool.dip2px(getActivity(), 10);
        endMarginBottom = DimenTool.dip2px(getActivity(), 60);
        setKyLayout(currentType);
    }

    /**
     * AndroidAnnotations binds this by method name to the view with id kf. It starts the URL
     * lookup and logs the analytics event "Customer_service" with the value 1.
     */
    @Click
    public void kf(View view) {
        queryKeFuUrl();
        Map<String, String> map = new HashMap<>();
        map.put("type", "在线聊天");
        MobclickAgent.onEventValue(getActivity(), "Customer_service", map, 1);
    }


    /**
     * Uses the common router parameters plus the method name. The error callback ignores failures,
     * so a failed lookup opens nothing.
     */
    public void queryKeFuUrl() {
        HashMap<String, String> params = new HashMap<>();
        params.put("clientType", "1");
        params.put("roleType", "1");
        params.put("method", "custom.service.url.config.query");

        RequestUtil.Companion.getInstance().request(RequestUtil.Companion.getInstance().commonParams(params, getActivity()), this, throwable -> {
            return null;
        }, new Function1<String, Unit>() {
            @Override
            public Unit invoke(String s) {
                // On success the chat page opens with the server URL, or with the built-in URL
                // when the server sends an empty one. On failure a toast shows only when needToast
                // is set and a message exists. Parse errors are caught and printed.
                try {
                    KeFuBean keFuBean = new Gson().fromJson(s, KeFuBean.class);
                    if (keFuBean.isSuccess()) {
                        Intent intent = KeFuActivity.intentBuilder(getActivity());
                        if (TextUtils.isEmpty(keFuBean.getUrl())) {
                            intent.putExtra("url", "https://im.7x24cc.com/phone_webChat.html?accountId=YOUR_ACCOUNT_ID&chatId=YOUR_CHAT_ID");
                        } else {
                            intent.putExtra("url", keFuBean.getUrl());
                        }
                        startActivity(intent);
                    } else if (keFuBean.needToast() && keFuBean.getErrorMsg() != null) {
                        ToastUtils.show(keFuBean.getErrorMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, true, "sjbAll/router", false);
    }

    /**
     * Posted to the bus when a child screen returns resultCode 191.
     */
    public static class RefreshReserveGoods {

    }

    /**
     * Carries the city picked in the request-110 screen and whether it is the start point. isStart
     * defaults to true when the extra is absent.
     */
    public static class SearchGoodsEvent {
        public NewCity newCity;
        public boolean isStart;

        public SearchGoodsEvent(NewCity newCity, boolean isStart) {
            this.newCity = newCity;
            this.isStart = isStart;
        }
    }

    /**
     * Type 2 raises the button only for an uncertified user who is not already high, and marks the
     * goods pager as hidden. Type 3 lowers the button and marks the pager as showing. Other types
     * are ignored.
     */
    @Subscribe
    public void titleEvent(SourceManagerTitleFrg.SourceManagerTitleEvent event) {
        switch (event.type) {
            case 2:
                if (!isCertify && currentType != 2) {
                    startKfAnimation(startMarginBottom, endMarginBottom);
                    currentType = 2;
                }
                isGoodsViewPager = false;
                break;
            case 3:
                if (currentType != 1) {
                    startKfAnimation(endMarginBottom, startMarginBottom);
                    currentType = 1;
                }
                isGoodsViewPager = true;
                break;
        }
    }

    /**
     * While true, selecting tab 0 keeps the button low instead of animating it up.
     */
    boolean isGoodsViewPager;

    /**
     * Pixel margins set in initKf from 10dp and 60dp; both are 0 until initKf runs.
     */
    int startMarginBottom;
    int endMarginBottom;

    /**
     * New params are built each time with the same ABOVE navBar and ALIGN_PARENT_RIGHT rules, so
     * only the bottom margin changes between types 1 and 2.
     */
    public void setKyLayout(int type) {
        if (type == 0) {
            kfImage.setVisibility(View.GONE);
        } else {
            kfImage.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (type == 1) {
                lp.setMargins(0, 0, 0, startMarginBottom);
            } else {
                lp.setMargins(0, 0, 0, endMarginBottom);
            }
            lp.addRule(RelativeLayout.ABOVE, R.id.navBar);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            kfImage.setLayoutParams(lp);
        }
    }

    /**
     * The 0..10 int range only drives the timing. The evaluator ignores startValue and endValue
     * and works out the margin from fraction; for example, 30px to 180px at fraction 0.5 gives 30
     * + 0.5 × 150 = 105px. The parameters shadow the fields of the same names, and a null kfImage
     * skips the layout update.
     */
    public void startKfAnimation(int startMarginBottom, int endMarginBottom) {
        ValueAnimator animator = ValueAnimator.ofInt(0, 10);
        animator.setEvaluator(new TypeEvaluator<Integer>() {
            @Override
            public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                if (kfImage == null) {
                    return 0;
                }
                int margin = (int) (startMarginBottom + (fraction * (endMarginBottom - startMarginBottom)));
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 0, 0, margin);
                lp.addRule(RelativeLayout.ABOVE, R.id.navBar);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                kfImage.setLayoutParams(lp);
                return margin;
            }
        });
        animator.setDuration(300);
        animator.start();
    }

    public static Intent intentBuilder(Context context) {
        return new MainActivity_.IntentBuilder_(context).get();
    }


    /**
     * Presses at 0 ms and 1500 ms finish the activity. Presses at 0 ms and 2500 ms show the hint
     * again and restart the window from 2500 ms.
     */
    @Override
    public void onBackPressed() {
        if (isFirst) {
            toastInfo("再次点击退出司机宝");
            firstTime = System.currentTimeMillis();
            isFirst = false;
        } else {
            secondTime = System.currentTimeMillis();
            if (secondTime - firstTime > 2000) {
                toastInfo("再次点击退出司机宝");
                firstTime = secondTime;
            } else {
                getActivity().finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the second tab is showing, an OrderRefreshEvent is posted after one second so that
        // tab reloads its orders on every resume.
        if (navBarFrg.getCurrentPos() == 1) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getBus().post(new OrderRefreshEvent());
                }
            }, 1000);

        }
        // Reports the user code and the push token stored under "d" in "pusher" prefs, or an empty
        // string when none is stored, to the message check endpoint. This runs only for a
        // logged-in user.
        CheckRequest request = new CheckRequest(getBaseContext());
        if (getUserInfo() != null) {
            SharedPreferences sp = getSharedPreferences("pusher", MODE_PRIVATE);
            String token = "";
            if (sp.contains("d")) {
                token = sp.getString("d", "");
            }
            request.request(getUserInfo().userCode, HttpTool.MESSAGE_URL + "check.json", HttpTool.MESSAGE_KEY, token, HttpTool.APP_CODE);
        }
        try {
            // A nonzero tab that differs from the current one is selected on the bar and then
            // cleared, so the switch happens only once.
            if (tab != index && tab != 0) {
                index = tab;
                if (navBarFrg != null) {
                    navBarFrg.select(index);
                }
                tab = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Parameters are built when Volley sends the request. sign is called after the session is
     * added, so the signature covers it. The 20 s timeout with 0 retries sends the request once,
     * and the tag lets requests be cancelled by this activity.
     */
    public void getCertifyInfo() {
        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL, GetUserInfoRequestOkListener(), GetUserInfoRequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("driver.query.certify.vehiclelist", "2.0", HttpTool.APP_CODE);
                params.put("session", getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        stringRequest.setTag(this);
        mQueue.add(stringRequest);
    }

    private Response.ErrorListener GetUserInfoRequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A null activity means the screen is gone, so no toast is shown.
                if (getActivity() == null) {
                    return;
                }
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    private StringRequest.MyListener<String> GetUserInfoRequestOkListener() {

        return new StringRequest.MyListener<String>() {

            @Override
            public void onResponse(String result, Request<String> originalRequest) {

                try {
                    UserResult bResult = new Gson().fromJson(result, UserResult.class);
                    if (bResult.isSuccess()) {
                        if (bResult.driverCertiryUser != null) {
                            // Certifystate 0 or 1 clears isCertify and every other state sets it,
                            // while the stored preference is true only for state 4. For example,
                            // state 2 gives an in-memory true but a stored false. The CertifyEvent
                            // follows 500 ms later, and initKf moves the button straight away.
                            isCertify = !(bResult.driverCertiryUser.certifystate == 1 || bResult.driverCertiryUser.certifystate == 0);
                            getActivity().getSharedPreferences("isCertify", Context.MODE_PRIVATE).edit().putBoolean("isCertify", bResult.driverCertiryUser.certifystate == 4).apply();
                            new Handler().postDelayed(() -> {
                                getBus().post(new CertifyEvent(isCertify));
                            }, 500);
                            initKf();
                        }
                    } else {
                        // An expired session hands the original request to SessionHelper's
                        // updateSession. Other failures toast only when needToast is set, and
                        // malformed JSON is only printed.
                        if (bResult.isValidateSession()) {
                            SessionHelper.init(getActivity()).updateSession(originalRequest);
                        } else {
                            if (bResult.needToast()) {
                                toastInfo(bResult.getErrorMsg());
                            }
                        }

                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Posted after the certification reply so that listeners can adapt to the new state.
     */
    public static class CertifyEvent {
        public boolean isCertify;

        CertifyEvent(boolean isCertify) {
            this.isCertify = isCertify;
        }
    }

    /**
     * Inner, non-static class, so each instance holds a reference to this activity. It is posted
     * from onResume while the second tab is showing.
     */
    public class OrderRefreshEvent {

    }

    /**
     * The checks run in order. Result 191 wins for any request code, then 110/110 city picks, then
     * request 130 reloads certification, and anything else with data is treated as a possible scan
     * result. Bus posts are delayed by 500 ms or 100 ms.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 191) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getBus().post(new RefreshReserveGoods());
                }
            }, 500);

        } else if (requestCode == 110 && resultCode == 110) {
            if (data != null) {
                final NewCity newCity = data.getParcelableExtra("city");
                final boolean isStart = data.getBooleanExtra("isStart", true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getBus().post(new SearchGoodsEvent(newCity, isStart));
                    }
                }, 100);

            }

        } else if (requestCode == 130) {
            getCertifyInfo();
        } else if (data != null) {
            String mcontent = data.getStringExtra("SCAN_RESULT");
            if (mcontent != null) {
                Intent intent = new Intent(getBaseContext(), ResultActivity.class);
                intent.putExtra("content", mcontent);
                startActivity(intent);
            }
        }
    }


    /**
     * Each stored row becomes an UploadData entry. locateTime is multiplied by 1000L, so a stored
     * 1000 is sent as 1000000, and the long literal keeps the product in long arithmetic. The push
     * token from "pusher" prefs becomes deviceCode, and the list goes into one JSON parameter
     * before signing.
     */
    public void uploadLocation(final List<LocationDB> location) {
        RequestQueue mQueue = BaseVolley.getRequestQueue(getBaseContext());
        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL, UploadSuccessLinterer(), UploadErrorLinterer(), ClientInfo.build(getBaseContext())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("driver.location.upload", "2.0", HttpTool.APP_CODE);
                Upload upload = new Upload();
                upload.list = new ArrayList<>();
                for (int i = 0; i < location.size(); i++) {
                    UploadData data = new UploadData();
                    data.longitude = location.get(i).getLongitude() + "";
                    data.latitude = location.get(i).getLatitude() + "";
                    data.locateTime = location.get(i).getLocateTime() * 1000L;
                    upload.list.add(data);
                }
                SharedPreferences sp = getSharedPreferences("pusher", MODE_PRIVATE);
                String register = "";
                if (sp.contains("d")) {
                    register = sp.getString("d", "");
                }
                upload.deviceCode = register;
                params.put("userLocationMessage", new Gson().toJson(upload));
                params.put("session", updateUserSession());
                sign(params, HttpTool.APP_SECRET);
                return params;
            }


            @Override
            public String updateUserSession() {
                return getUserInfo().sessionID;
            }
        };
        // 5 s timeout with one retry, so the upload is sent at most twice.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 1, 1.0f));
        stringRequest.setTag(this);
        mQueue.add(stringRequest);
    }

    /**
     * Failures are ignored. The rows stay in the database, so a later getLocation call sends them
     * again.
     */
    private Response.ErrorListener UploadErrorLinterer() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        };
    }

    private StringRequest.MyListener<String> UploadSuccessLinterer() {
        return new StringRequest.MyListener<String>() {

            @Override
            public void onResponse(String result, Request originalRequest) {
                // Skips handling once the activity is destroyed. Rows are deleted only when
                // resultStatus is 0, and parse errors leave them in place.
                if (isDestory) {
                    return;
                }
                try {
                    Result bResult = new Gson().fromJson(result, Result.class);
                    if (bResult.resultStatus == 0) {
                        deleteLocation();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * A null or empty list sends nothing, so no empty upload reaches the server.
     */
    public void getLocation(String userCode) {
        List<LocationDB> location = LocationDBHelper.getDaoSession(this).getLocationDBDao().getLocationList(userCode);
        if (location != null && location.size() > 0) {
            uploadLocation(location);
        }
    }

    /**
     * 删除地址
     */
    public void deleteLocation() {
        // Deletes every stored row for the current user's code, which requires a logged-in user.
        LocationDBHelper.getDaoSession(getActivity()).getLocationDBDao().deleteLocation(getUserInfo().userCode);
    }

    /**
     * Gson serialises the field names as JSON keys, so renaming them changes the payload.
     * deviceType is always 4.
     */
    public class Upload {
        int deviceType = 4;
        String deviceCode;
        List<UploadData> list;

    }

    public class UploadData {
        //经度
        String longitude;
        //纬度
        String latitude;
        //定位时间
        long locateTime;
    }

    /**
     * Shows the error toast when the call failed or state is true, and only when needToast is set.
     */
    private StringRequest.MyListener<String> agreeRequestOkListener() {
        return new StringRequest.MyListener<String>() {

            @Override
            public void onResponse(String result, Request<String> originalRequest) {
                try {
                    RopStatusResult bResult = new Gson().fromJson(result, RopStatusResult.class);
                    if ((!bResult.isSuccess() || bResult.state) && bResult.needToast()) {
                        toastInfo(bResult.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

        };
    }

    /**
     * A successful reply with a non-empty orderScheduleCode switches the bar to the second tab. An
     * invalid session sends the user to login, and other failures toast when needToast is set.
     */
    public void queryHashTaskOrder() {
        HashMap<String, String> params = new HashMap<>();
        if (getUserInfo() != null) {
            params.put("somethingcode", getUserInfo().getUserCode());
        }
        params.put("method", "assureorder.query.orderschedule.ontheway");
        RequestUtil.Companion.getInstance().request(RequestUtil.Companion.getInstance().commonParams(params, this), this, throwable -> {
            return null;
        }, s -> {
            HasTaskOrderBean bean = new Gson().fromJson(s, HasTaskOrderBean.class);
            if (bean.isSuccess()) {
                if (!TextUtils.isEmpty(bean.getOrderScheduleCode())) {
                    if (navBarFrg != null) {
                        navBarFrg.select(1);
                    }
                }
            } else if (bean.isValidateSession()) {
                toLogin();
            } else if (bean.needToast()) {
                toastInfo(bean.getErrorMsg());
            }
            return null;
        }, false, "sjbStockOrder/router", false);
    }

    /**
     * The empty parameter map goes through request2, and errors are ignored. Either the reply
     * starts tracking or, when an order was started earlier and the reply no longer qualifies, it
     * stops tracking.
     */
    public void queryOrderInfo() {
        HashMap<String, String> params = new HashMap<>();
        RequestUtil.Companion.getInstance("https://api.driverapp.example/").request2(params, throwable -> {
            return null;
        }, s -> {
            try {
                RopResultNew<LocationSdkOrderInfo> rrn = new Gson().fromJson(s, new TypeToken<RopResultNew<LocationSdkOrderInfo>>() {
                }.getType());
                if (rrn != null) {
                    if (rrn.isSuccess()) {
                        if (rrn.getData() != null && needUpload(rrn.getData())) {
                            init(rrn.getData());
                        } else if (rrn.getData() != null && needStop()) {
                            // A one-element array holds the buffered order. If the buffer is empty
                            // by then, the element stays null. A successful stop clears the
                            // buffer, so needStop is false on the next query.
                            ShippingNoteInfo[] shippingNoteInfos = new ShippingNoteInfo[1];
                            if (LocationSdkBuffer.Companion.getInfoResult() != null) {
                                shippingNoteInfos[0] = LocationSdkBuffer.Companion.getInfoResult().getUploadOrderArgRsp();
                            }
                            if (getTopActivity() != null) {
                                LocationOpenApi.stop(getTopActivity(), shippingNoteInfos, new OnResultListener() {
                                    @Override
                                    public void onSuccess() {
                                        LocationSdkBuffer.Companion.setInfoResult(null);
                                    }

                                    @Override
                                    public void onFailure(String code, String message) {
                                    }
                                });
                            }


                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }, "driver-service/data/province/upload");
    }

    /**
     * All five conditions must hold: uploadable, orderable, init arguments present, and non-empty
     * appSecurity and enterpriseSenderCode. uploadOrderArgRsp is not checked here; init checks it.
     */
    public boolean needUpload(LocationSdkOrderInfo data) {
        if (data.getUploadable() && data.getOrderable() && data.getAndroidUploadInitArgRsp() != null && !TextUtils.isEmpty(data.getAndroidUploadInitArgRsp().getAppSecurity()) && !TextUtils.isEmpty(data.getAndroidUploadInitArgRsp().getEnterpriseSenderCode())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True from a successful start, which stores the info, until a successful stop, which clears
     * it.
     */
    public boolean needStop() {
        if (LocationSdkBuffer.Companion.getInfoResult() != null) {
            return true;
        } else {
            return false;
        }
    }



    /**
     * KeepLive foreground work starts before any guard, so it runs even when the checks below
     * return early. The SDK is initialised with the package name, appSecurity and
     * enterpriseSenderCode, and tracking starts only inside the init onSuccess callback.
     */
    public void init(LocationSdkOrderInfo info) {

        ForegroundNotification foregroundNotification = new ForegroundNotification("司机宝", "正在获取位置信息", R.drawable.icon, (context, intent) -> {
        });
        KeepLive.startWork(getApplication(), KeepLive.RunMode.ENERGY, foregroundNotification, new LocationService() {

            @Override
            public void onWorking() {
                Log.e("location_sdk", "onWorking");
            }

            @Override
            public void onStop() {
            }
        });
        if (getTopActivity() == null) {
            return;
        }
        if (info.getAndroidUploadInitArgRsp() == null) {
            return;
        }
        if (info.getUploadOrderArgRsp() == null) {
            return;
        }
        if (TextUtils.isEmpty(info.getAndroidUploadInitArgRsp().getAppSecurity())) {
            return;
        }
        if (TextUtils.isEmpty(info.getAndroidUploadInitArgRsp().getEnterpriseSenderCode())) {
            return;
        }
        // The SDK environment constant is set to release before init.
        Constants.ENVIRONMENT = "release";
        //1.需要初始化，onSuccess中可以开启不同轨迹
        LocationOpenApi.init(getTopActivity(), "com.telrazo.ixlebex", info.getAndroidUploadInitArgRsp() == null ? "" : info.getAndroidUploadInitArgRsp().getAppSecurity(), info.getAndroidUploadInitArgRsp() == null ? "" : info.getAndroidUploadInitArgRsp().getEnterpriseSenderCode(), "release", new OnResultListener() {
            @Override
            public void onSuccess() {
                Log.e("location_sdk", "初始化成功");
                ShippingNoteInfo[] shippingNoteInfos = new ShippingNoteInfo[1];
                shippingNoteInfos[0] = info.getUploadOrderArgRsp();
                if (getTopActivity() != null && shippingNoteInfos[0] != null) {
                    LocationOpenApi.start(getTopActivity(), shippingNoteInfos, new OnResultListener() {
                        @Override
                        public void onSuccess() {
                            // Buffering the order here is what lets queryOrderInfo stop this order
                            // later. The SDK's stored location JSON is then read back only to be
                            // logged.
                            LocationSdkBuffer.Companion.setInfoResult(info);
                            Log.e("location_sdk", "开始上传位置");
                            String json = (String) SharedPreferencesUtils.getParam(getBaseContext(),
                                    "http111.205.202.848081ministry-wlhy-exgsdkPostionsendShippingNoteInfo",
                                    Constants.SHARED_PREFERENCES_LOCATION_INFO_KEY,
                                    "");
                            Log.e("locationJson", json);
                        }

                        @Override
                        public void onFailure(String code, String msg) {
                            Log.e("location_sdk2", "fail" + code + "-----" + msg);
                        }
                    });
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                Log.e("location_sdk", "fail" + code + "-----" + msg);
            }
        });

    }
    /**
     * When the reply succeeds with data whose show flag is true, the application instance shows
     * its update dialog with the certification-pass and account-update flags. Nothing is shown if
     * that instance is null.
     */
    void queryCcbTips(){
        HashMap<String, String> params = new HashMap<>();
        RequestUtil.Companion.getInstance("https://api.driverapp.example/").request2(params, throwable -> {
            return null;
        }, s -> {
            RopResultNew<CcbTipsBean> result = new Gson().fromJson(s, new TypeToken<RopResultNew<CcbTipsBean>>() {
            }.getType());
            if (result.isSuccess()&&result.getData()!=null&&result.getData().getShow()) {
                if (MyAppLike.Companion.getMInstance() != null) {
                    MyAppLike.Companion.getMInstance().showSafeUpdateDialog(result.getData().getCertifyPassFlag(),result.getData().getAccountUpdateFlag());
                }
            }
            return null;
        }, "driver-service/driver/driverTip/query");
    }
}
