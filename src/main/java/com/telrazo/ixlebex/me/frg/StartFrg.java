/*
 * Runs the startup screen: it starts a background service, refreshes the server base URL, checks
 * network access, restores or refreshes the login session, checks for an app update and caches the
 * current advertisement, and then opens AdvertisementActivity. Work is chained through Volley
 * callbacks: login leads to a session keepalive or an automatic login, and both paths end in
 * checkUpdate and requestAdvertisement. The update reply decides when to navigate, either at once
 * or after a dialog choice. A five-second timer is the fallback. The isToNext flag is shared by
 * all of these and makes sure the next screen opens only once.
 */
package com.telrazo.ixlebex.me.frg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.Response.ProgressListener;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.request.DownloadRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.StringRequest.MyListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.telrazo.net.NetStatus;
import com.telrazo.net.Rop;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.Advertisement;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.AdvertisementDB;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog.OnBtnClickLisenner;
import com.telrazo.ixlebex.main.activity.AdvertisementActivity;
import com.telrazo.ixlebex.me.activity.LoginNewActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.sevice.DownLoadAPKService;
import com.telrazo.ixlebex.sevice.UpdateNewCityService;
import com.telrazo.ixlebex.util.RomUtil;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

@EFragment(R.layout.activity_start)
public class StartFrg extends BaseFragment {

    /**
     * Passed to AdvertisementActivity as the "isLogin" extra. It starts true and is set to false
     * on each path where the stored session can't be restored.
     */
    public boolean isLogin = true;
    /**
     * Snapshot of the stored user taken in afterView. When it is null, login skips the keepalive
     * call.
     */
    private UserInfo userInfo;
    AdvertisementDB db;
    Intent intent;
    /**
     * Current advertisement record, shared by requestAdvertisement, listener4 and RequestOk. It is
     * loaded from the database, or created empty so the adCode comparison never sees null.
     */
    Advertisement advertisement;
    /**
     * Navigation guard. Once true, pending goToNext runnables return without acting. The update
     * dialog also sets it to block the timer until the user chooses.
     */
    boolean isToNext;

    public static StartFrg build() {
        return new StartFrg_();
    }

    /**
     * Entry point after view injection. The order matters: requestSiteUrl runs first so a new base
     * URL can be saved before later requests build their URLs.
     */
    @AfterViews
    public void afterView() {
        // Any failure to start the service is only logged, so startup always continues.
        try{
            if(getActivity() != null){
                getActivity().startService(new Intent(getBaseActivity(), UpdateNewCityService.class));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        requestSiteUrl();
        this.userInfo = getUserInfo();
        // When offline, a dialog that can't be cancelled stops the normal start. Neither
        // startOprate nor the five-second timer runs until the user picks a button.
        NetStatus netStatus = new NetStatus(getActivity());
        boolean isNetConnect = netStatus.getNetWorkStatus();
        if (!isNetConnect) {
            TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
            dialog.setTitle("网络设置");
            dialog.setMessage("您当前未连接网络，是否去设置?");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setPositiveBtn("设置", new TwoBtnDialog.OnBtnClickLisenner() {

                @Override
                public void OnBtnClick(DialogInterface dialogInterface) {
                    // Returns early when isNull() reports true, so no calls are made on a detached
                    // fragment.
                    if(isNull()){
                        return;
                    }
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                }
            });
            dialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {

                @Override
                public void OnBtnClick(DialogInterface dialogInterface) {
                    // Continues offline without scheduling the five-second fallback, so navigation
                    // then depends on the update-check callbacks calling goToNext(0).
                    startOprate();
                    dialogInterface.dismiss();
                }
            });
            dialog.show();
            return;
        }
        startOprate();
        // Fallback that navigates after five seconds if no update callback has navigated first.
        goToNext(5000);
    }

    public void startOprate() {
        login();
    }

    /**
     * Posts a delayed runnable on the calling thread's Looper. Several calls may be pending at
     * once, and isToNext lets only the first to run start the activity.
     */
    public void goToNext(int time) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isToNext) {
                    return;
                }
                if(isNull()){
                    return;
                }
                if (getActivity() != null) {
                    getActivity().getSharedPreferences(
                            "isGuide", Context.MODE_PRIVATE).getBoolean("isGuide", true);

                }
                // Starts the advertisement screen, closes this activity and marks navigation as
                // done, so later timers return at the isToNext check.
                Intent intent = AdvertisementActivity.intentBuilder(getActivity());
                intent.putExtra("isLogin", isLogin);
                startActivity(intent);
                getActivity().finish();
                isToNext = true;
            }
        }, time);
    }

    /**
     * Handles the keepalive outcome. On failure with a stored non-empty password it tries
     * loginAuto and stops here, so update and advertisement requests wait for the login result.
     * Without a password it marks the user as logged out and continues.
     */
    private void loginOprate(boolean isLoginSuccess) {
        if (!isLoginSuccess) {
            if (userInfo != null && !TextUtils.isEmpty(userInfo.pwd)) {
                loginAuto(userInfo.account, userInfo.pwd);
                return;
            } else {
                this.isLogin = false;

            }
        }
        // Reached on success, or on failure with no usable password. Both paths go on to the
        // update check and the advertisement refresh.
        checkUpdate();
        requestAdvertisement();
    }
    /**
     * Successful automatic login goes straight on to the update check and the advertisement
     * refresh.
     */
    @Override
    protected void doLoginOK(UserInfo user, String msg) {
        Log.e("111","444444");
        checkUpdate();
        requestAdvertisement();
    }

    /**
     * A device-code mismatch error sends the user to LoginNewActivity. Any other error clears the
     * cached user and the stored user rows before startup continues.
     */
    @Override
    protected void doLoginError(UserInfo user, String msg,String code) {
        if(isNull()){
            return;
        }
        // Exact string match against the server error code. Any other code falls into the logout
        // branch.
        if(code.equals("isv.super-user-logon-service-error:DEVICECODE_DIFFRENECE")){
            getActivity().finish();
            startActivity(new Intent(getActivity(),LoginNewActivity.class));
        } else {
            this.isLogin = false;
            UserInfoDao.userInfo = null;
            UserInfoDB.getDaoSession(getActivity()).getUserInfoDao().delete();
            checkUpdate();
            requestAdvertisement();
        }
    }

    /**
     * Receives the result of the unknown-sources settings screen opened with request code 100 in
     * setPermissionOprate.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 100){
            if(getActivity() == null){
                return;
            }
            // canRequestPackageInstalls exists only from API 26. Below that, returning from
            // settings does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean haveInstallPermission = getActivity().getPackageManager().canRequestPackageInstalls();
                // 权限允许之后的操作
                if(haveInstallPermission){
                    Intent intent = new Intent(getActivity(),DownLoadAPKService.class);
                    intent.putExtra("url",this.apkUrl);
                    getActivity().startService(intent);
                }
            }
        }
    }

    public static final String PACKAGE_VIVO_MARKET = "com.bbk.appstore";

    public static final String VIVO_MARKET_PAGE = "com.bbk.appstore.ui.AppStoreTabActivity";

    public static final String PACKAGE_OPPO_MARKET = "com.oppo.market";

    public static final String OPPO_MARKET_PAGE = "a.a.a.aoz";
    /**
     * Shows the Volley error text as a toast.
     */
    @Override
    protected void doNetError(VolleyError error) {
        toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
    }

    /**
     * Posts the installed versionCode as a JSON body to the version endpoint. RequestOkListener
     * compares it with the server version.
     */
    public void checkUpdate() {
        int appVerCode;
        try {
            appVerCode = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode;
        } catch (Exception e) {
            Log.i("StartActivity", "检测版本信息异常：" + e.toString());
            // If the version can't be read it falls back to 0. Any server version above 0 then
            // counts as newer.
            appVerCode = 0;
        }
        final int versionCode = appVerCode;
        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.URL + "/manager/app_newAppVersion";
        // The body is built in getBody from a CheckUpdateReq serialized by Gson.
        // getBodyContentType declares it as UTF-8 JSON.
        StringRequest myReq = new StringRequest(Request.Method.POST, url,
                RequestOkListener(versionCode), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                byte[] bt = null;
                CheckUpdateReq req = new CheckUpdateReq();
                req.vercode = versionCode;
                Gson gson = new Gson();
                String content = gson.toJson(req);
                try {
                    bt = content.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return bt;
            }

            @Override
            public String getBodyContentType() {
                return "application/json;charset=utf-8";
            }
        };
        // Tagged with this fragment so Volley can cancel all of its requests by tag.
        myReq.setTag(this);
        myReq.setPriority(Request.Priority.HIGH);
        mQueue.add(myReq);
    }

    /**
     * A failed update check navigates at once, instead of waiting for the five-second fallback.
     */
    private ErrorListener RequestErrorListener(){
        return new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                goToNext(0);
            }
        };
    }

    /**
     * Download URL saved when the user accepts the update. It is read later by setPermissionOprate
     * and onActivityResult, after the permission round trip.
     */
    public String apkUrl;
    /**
     * Parses the update reply and decides between navigating and showing the upgrade dialog. For
     * example, installed code 12 with server verCode 13 shows the dialog, while 13 against 13
     * navigates at once.
     */
    private Listener<String> RequestOkListener(final int versionCode){
        return new Listener<String>() {
            @Override
            public void onResponse(String resp) {
                if(isNull()){
                    return;
                }
                // A body that can't be parsed leaves rs null and is handled like a failed request.
                Result<CheckUpdateResult> rs = null;
                try {
                    Gson gson = new Gson();
                    rs = gson.fromJson(resp, new TypeToken<Result<CheckUpdateResult>>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                }
                if (rs == null) {
                    goToNext(0);
                    return;
                }
                // Only resultStatus 0 with data counts as a valid reply. Otherwise the server
                // message is toasted and startup moves on.
                if (rs.resultStatus == 0 && rs.data != null) {
                    final CheckUpdateResult myData = rs.data;
                    if (versionCode < myData.verCode) {
                        TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
                        dialog.setTitle("发现新版本" + myData.verName);
                        dialog.setMessage(myData.verDesc);
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setNegativeBtn("暂不升级",
                                new OnBtnClickLisenner() {

                                    @Override
                                    public void OnBtnClick(DialogInterface dialogInterface) {
                                        // Clears the guard that was set when the dialog opened, so
                                        // this immediate goToNext can navigate.
                                        isToNext = false;
                                        goToNext(0);

                                    }
                                });
                        dialog.setPositiveBtn("马上升级", new OnBtnClickLisenner() {

                            @Override
                            public void OnBtnClick(DialogInterface dialogInterface) {
                                dialogInterface.dismiss();
                                // On ROMs matched by RomUtil the update goes through the app store
                                // listing. isToNext stays true on this path, so no timer navigates
                                // afterwards.
                                if(RomUtil.Companion.isVivoOrOppo()){
                                    gotoMarket(getActivity());
                                } else {
                                    // Without a download URL the user is told so, and startup
                                    // continues as if the update was declined.
                                    if (myData.fileUrl == null) {
                                        toastInfo("下载地址为空");
                                        isToNext = false;
                                        goToNext(0);
                                        return;
                                    }
                                    // Stored before the permission request because the result
                                    // arrives in a separate callback.
                                    apkUrl = myData.fileUrl;
                                    // From API 23 the install permission is requested through the
                                    // base class, and its outcome arrives in setPermissionOprate.
                                    // Older versions start the download service directly.
                                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                                        requestPermission(new String[]{"android.permission.REQUEST_INSTALL_PACKAGES"},"司机宝需要安装应用权限才能正常升级");
                                    } else {
                                        if(getActivity() == null){
                                            return;
                                        }
                                        Intent intent = new Intent(getActivity(),
                                                DownLoadAPKService.class);
                                        intent.putExtra("url", myData.fileUrl);
                                        getActivity().startService(intent);
                                    }
                                }
                            }
                        });
                        // Set before showing the dialog so that the pending five-second timer
                        // returns instead of leaving the screen while the user decides.
                        isToNext = true;
                        dialog.show();
                    } else {
                        goToNext(0);
                    }
                } else {
                    toastInfo(rs.message);
                    goToNext(0);
                }
            }
        };
    }

    /**
     * Handles the install-permission result. A grant starts the download. A denial on API 26 and
     * above checks the install setting again and, if still off, opens the unknown-sources screen
     * for this package with request code 100.
     */
    @Override
    public void setPermissionOprate(String[] key, boolean isGranted) {
        super.setPermissionOprate(key, isGranted);
        if(getActivity() == null){
            return;
        }
        // Only the first key is checked, so it must be the install-packages permission for the
        // download to start.
        if(key != null && key.length > 0){
            if(key[0].equals("android.permission.REQUEST_INSTALL_PACKAGES")){
                if(isGranted){
                    Intent intent = new Intent(getActivity(),DownLoadAPKService.class);
                    intent.putExtra("url",this.apkUrl);
                    getActivity().startService(intent);
                } else {
                    // Below API 26, a denial does nothing further.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        boolean haveInstallPermission = getActivity().getPackageManager().canRequestPackageInstalls();

                        if (haveInstallPermission) {
                            //有权限，开始安装应用程序

                            Intent intent = new Intent(getActivity(),
                                    DownLoadAPKService.class);
                            intent.putExtra("url", this.apkUrl);
                            getActivity().startService(intent);
                        } else {
                            // The "package:" URI makes the settings screen open for this app's own
                            // entry.
                            Uri packageUri = Uri.parse("package:" + getActivity().getPackageName());
                            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                            startActivityForResult(intent, 100);
                        }
                    }
                }
            }
        }
    }

    @SuppressLint("WrongConstant")
    public static void gotoMarket(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=com.telrazo.ixlebex&th_name=com.telrazo.ixlebex"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Starts the activity only when something can handle the intent, which avoids
        // ActivityNotFoundException when no store is installed.
        if (isIntentAvailable(context, intent)) {
            context.startActivity(intent);
        }

    }

    /**
     * True when at least one activity resolves the intent.
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
        return list.size() > 0;
    }

    private static String[] getKeys(Context context) {
        return isPackageExist(context, PACKAGE_VIVO_MARKET) ?
                new String[]{PACKAGE_VIVO_MARKET, VIVO_MARKET_PAGE} :
                isPackageExist(context, PACKAGE_OPPO_MARKET) ?
                        new String[]{PACKAGE_OPPO_MARKET, OPPO_MARKET_PAGE} :
                        new String[2];
    }

    /**
     * Reads this app's own package name through PackageInfo and returns null if the lookup throws
     * NameNotFoundException.
     */
    public static String getPackageName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getPackageInfo(context.getPackageName(),
                    0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Treats a package as present when it has at least one activity that an intent limited to that
     * package resolves to.
     */
    public static boolean isPackageExist(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> infos = pm.queryIntentActivities(new Intent().setPackage(packageName), PackageManager.GET_RESOLVED_FILTER);
        return (infos != null && infos.size() >= 1);
    }

    /**
     * With no stored user it goes straight to the update and advertisement requests. Otherwise it
     * first verifies the saved session through keepalive.
     */
    public void login() {

        if (userInfo == null) {
            checkUpdate();
            requestAdvertisement();
        } else {
            keepalive();
        }
    }

    /**
     * Sends the stored session ID as a signed request with the "kepalive" method name. The reply
     * is handled by RequestSessionOkListener2, and transport errors count as a failed session.
     */
    public void keepalive() {
        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.URLS3;
        RopStringRequest request = new RopStringRequest(Method.POST, url,
                RequestSessionOkListener2(), RequestErrorListener2(), ClientInfo.build(getActivity())) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                BaseRequestCondition session = new BaseRequestCondition();
                if (userInfo != null) {
                    session.session = userInfo.sessionID;
                }
                // System parameters are merged with the session fields before signing, so the
                // signature covers the session value.
                Map<String, String> map = getSysParams("kepalive", "1.0", HttpTool.APP_CODE);
                map.putAll(session.getValueMap(session));
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        request.setTag(this);
        mQueue.add(request);
    }
    /**
     * Any transport error is handled the same as an invalid session.
     */
    private ErrorListener RequestErrorListener2(){
        return new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loginOprate(false);
            }
        };
    }
    /**
     * The session counts as valid only when the reply reports success and its state flag is true.
     * A failure status, a false state or bad JSON all go to loginOprate(false).
     */
    private Listener<String> RequestSessionOkListener2(){
        return new Listener<String>() {
            @Override
            public void onResponse(String resp) {
                if(isNull()){
                    return;
                }
                try {
                    Gson gson = new Gson();
                    RopStatusResult resultBean = gson.fromJson(resp,
                            RopStatusResult.class);
                    if (resultBean.isSuccess()) {
                        if (resultBean.state) {
                            loginOprate(true);
                        } else {
                            loginOprate(false);
                        }
                    } else {
                        loginOprate(false);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    loginOprate(false);
                }
            }
        };
    }

    /**
     * Refreshes the advertisement shown on the next screen. Failures are ignored, and navigation
     * never waits on this request.
     */
    public void requestAdvertisement() {
        if (getActivity() == null) {
            return;
        }
        if (getActivity() != null) {
            advertisement = AdvertisementDB.getAdvertisement(getActivity());
        }
        // An empty record stands in when nothing is cached, so listener4 can read adCode and
        // filePath without a null check.
        if (advertisement == null) {
            advertisement = new Advertisement();
        }
        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.OTHER_URL;
        RopStringRequest myReq = new RopStringRequest(Request.Method.POST, url,
                listener4(getActivity()), errListner(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> map = getSysParams("query.ad", "1.0", HttpTool.APP_CODE);
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        // 20-second timeout with zero retries, so a slow server is tried only once.
        myReq.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1f));
        myReq.setTag(this);
        mQueue.add(myReq);
    }

    /**
     * Advertisement errors are dropped on purpose, and the cached record stays in use.
     */
    private ErrorListener errListner() {
        return new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        };
    }

    /**
     * Applies an advertisement reply. A non-empty siteurl is saved, then the record is either
     * updated in place or replaced and its image downloaded.
     */
    private MyListener<String> listener4(final Context context) {
        return new MyListener<String>() {

            @Override
            public void onResponse(String response, Request<String> request) {
                try {
                    Gson gson = new Gson();
                    Advertisement newAdvertisement = gson.fromJson(response,
                            Advertisement.class);
                    if (newAdvertisement != null && newAdvertisement.isSuccess()) {
                        if (!TextUtils.isEmpty(newAdvertisement.siteurl)) {
                            // Updates the shared base URL in memory and writes it synchronously
                            // with commit.
                            Rop.BASE_URL = newAdvertisement.siteurl;
                            context.getSharedPreferences(
                                    "base_file", Context.MODE_PRIVATE)
                                    .edit()
                                    .putString("siteurl", Rop.BASE_URL)
                                    .commit();
                        }
                        // Same adCode with a cached image that still exists on disk: the new
                        // metadata is kept, but the old file path is carried over, so nothing is
                        // downloaded again.
                        if (newAdvertisement.adCode == advertisement.adCode
                                && advertisement.filePath != null
                                && new File(advertisement.filePath).exists()) {
                            String path = advertisement.filePath;
                            advertisement = newAdvertisement;
                            advertisement.filePath = path;
                            AdvertisementDB.addAdvertisement(context, advertisement);
                        } else {
                            // Other codes except -1 replace the record and download the new image.
                            // A code of -1 leaves the cached record untouched.
                            if (newAdvertisement.adCode != -1) {
                                advertisement = newAdvertisement;
                                AdvertisementDB.addAdvertisement(context, advertisement);

                                String url = advertisement.adPhotoUrl;
                                String path;
                                // Uses an app-named folder on external storage when it is mounted,
                                // and the internal files directory otherwise.
                                if (null != Environment
                                        .getExternalStorageState()
                                        && Environment
                                        .getExternalStorageState()
                                        .equals(
                                                android.os.Environment.MEDIA_MOUNTED)) {
                                    path = Environment
                                            .getExternalStorageDirectory()
                                            .getAbsolutePath()
                                            + "/"
                                            + context.getPackageName();
                                } else {
                                    path = context.getFilesDir()
                                            .getAbsolutePath();
                                }
                                File dir = new File(path);
                                if (!dir.exists()) {
                                    dir.mkdirs();
                                }
                                // The record is already saved by this point. A null image URL
                                // skips only the download.
                                if(url == null){
                                    return;
                                }
                                // The file name is taken from the last "/" onwards, slash
                                // included. For example, "img/ad/p1.png" gives "/p1.png", which is
                                // appended after path plus "/".
                                getAdPhoto(Rop.getUrl(context,url), path
                                        + "/"
                                        + url.substring(url
                                        .lastIndexOf("/")), context);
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
     * Downloads the image to the given path through Volley. Progress updates are ignored, and
     * completion is handled by RequestOk.
     */
    public void getAdPhoto(String url, final String path, final Context context) {
        RequestQueue mQueue = BaseVolley.getRequestQueue(context);
        DownloadRequest request = new DownloadRequest(url, path,
                RequestOk(path, context), RequestError());
        request.setTag(this);
        request.setOnProgressListener(new ProgressListener() {

            @Override
            public void onProgress(long progress, long total) {

            }
        });
        mQueue.add(request);
    }

    /**
     * After a download, records the file's absolute path on the current advertisement and saves it
     * again. If no file exists at the path, nothing is saved.
     */
    private Listener<String> RequestOk(final String path, final Context context){
        return new Listener<String>() {
            @Override
            public void onResponse(String jsonString) {
                File file = new File(path);
                if (!file.exists()) {
                    return;
                }
                // Writes to the shared field, which by now holds the record that listener4
                // replaced.
                advertisement.filePath = file.getAbsolutePath();
                AdvertisementDB.addAdvertisement(context, advertisement);
            }
        };
    }

    /**
     * Shows the download error as a toast unless the fragment is gone.
     */
    private ErrorListener RequestError(){
        return new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(isNull()){
                    return;
                }
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }
    /**
     * Asks the same endpoint for the site URL alone, using the "site.url.query" method. Its reply
     * updates the base URL without touching the advertisement.
     */
    public void requestSiteUrl() {
        if (getActivity() == null) {
            return;
        }
        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.OTHER_URL;
        RopStringRequest myReq = new RopStringRequest(Request.Method.POST, url,
                listener5(getActivity()), errListner2(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> map = getSysParams("site.url.query", "1.0", HttpTool.APP_CODE);
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        myReq.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1f));
        myReq.setTag(this);
        mQueue.add(myReq);
    }

    private ErrorListener errListner2() {
        return new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        };
    }

    /**
     * On success with a non-empty siteurl, sets Rop.BASE_URL and saves it asynchronously both to
     * base_file and to the Flutter plugin's preferences file.
     */
    private MyListener<String> listener5(final Context context) {
        return new MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                try {
                    Gson gson = new Gson();
                    Advertisement newAdvertisement = gson.fromJson(response,
                            Advertisement.class);
                    if (newAdvertisement != null && newAdvertisement.isSuccess()) {
                        if (!TextUtils.isEmpty(newAdvertisement.siteurl)) {
                            // The Flutter shared_preferences plugin reads keys with the "flutter."
                            // prefix, so the Flutter side can see the same URL.
                            Rop.BASE_URL = newAdvertisement.siteurl;
                            context.getSharedPreferences(
                                    "base_file", Context.MODE_PRIVATE)
                                    .edit()
                                    .putString("siteurl", Rop.BASE_URL)
                                    .apply();
                            // 保存flutter
                            context.getSharedPreferences(
                                    "FlutterSharedPreferences", Context.MODE_PRIVATE)
                                    .edit()
                                    .putString("flutter.siteurl", Rop.BASE_URL)
                                    .apply();
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Request body for the version check. Gson writes the field as "vercode" along with the
     * inherited request fields.
     */
    private class CheckUpdateReq extends BaseRequestCondition{
        public int vercode;
    }

    /**
     * Gson maps the update reply's data object onto these fields by name. Only verCode, verName,
     * verDesc and fileUrl are read here.
     */
    private class CheckUpdateResult{
        public int verCode;
        public String appName;
        public String verName;
        public String fileUrl;
        public String verDesc;
        public long createDate;
        public String appCode;
        public String fileSize;
    }

}
