/*
 * Runs the "more" section of the me page. It shows the installed version name and checks the
 * server for a newer build, then drives the download-and-install permission flow. It shares an
 * invite link by SMS, WeChat and QQ through a share popup, and it logs the user out. Click
 * handlers open dialogs or the popup, while SharePop posts events that arrive in the @Subscribe
 * methods, and each of those dismisses sharePop after acting. The update check posts through
 * Volley, and its success listener stores apkUrl, which the permission callback and
 * onActivityResult later pass to DownLoadAPKService. Logout only starts LogoutService; the
 * teardown finishes in doLoginOutOK when the LogoutEvent comes back.
 */
package com.telrazo.ixlebex.me.frg;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.hdgq.locationlib.LocationOpenApi;
import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.hdgq.locationlib.listener.OnResultListener;
import com.squareup.otto.Subscribe;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.LocationSdkBuffer;
import com.telrazo.ixlebex.bean.LocationSdkOrderInfo;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.db2.LinkManDBHelper;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.main.activity.AboutUsActivity;
import com.telrazo.ixlebex.main.activity.HelpAndSuggestionActivity;
import com.telrazo.ixlebex.main.activity.MainActivity;
import com.telrazo.ixlebex.main.activity.SmsSelectLinkManActivity;
import com.telrazo.ixlebex.me.activity.LoginNewActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.pop.SharePop;
import com.telrazo.ixlebex.pub.data.MessageCount;
import com.telrazo.ixlebex.sevice.DownLoadAPKService;
import com.telrazo.ixlebex.sevice.LogoutService;
import com.telrazo.ixlebex.util.AlarmManagerUtil;
import com.telrazo.ixlebex.util.JobSchedulerManager;
import com.telrazo.ixlebex.util.RomUtil;
import com.telrazo.ixlebex.util.WeixinPay;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 类说明：the page in me page.
 */
@EFragment(R.layout.mefrg_more)
public class MeMoreFrg extends BaseFragment {

    /**
     * WeChat API handle created in afterView; shareWXevent sends through it, so it must be set up
     * before any WX share event is handled.
     */
    IWXAPI api;
    @ViewById
    RelativeLayout versionLv;
    @ViewById
    TextView versionTv;
    /**
     * Installed version name, or the fallback text when the package lookup throws; afterView shows
     * it in versionTv.
     */
    String versionString;
    /**
     * Download address of the newer build. It is stored when the user accepts the update so that
     * setPermissionOprate and onActivityResult, which run later in separate callbacks, can pass it
     * to DownLoadAPKService.
     */
    public String apkUrl;

    /**
     * Shape of the data part of the update response, filled by Gson through Result; the listener
     * reads verCode, verName, verDesc and fileUrl.
     */
    private static class CheckUpdateResult {
        public String appCode;
        public int verCode;
        public String verName;
        public String verDesc;
        public long createDate;
        public String fileUrl;
    }

    /**
     * Request body for the update check; Gson turns it, together with any fields
     * BaseRequestCondition contributes, into the JSON that checkUpdate posts.
     */
    private static class CheckUpdateReq extends BaseRequestCondition {
        public int vercode;
    }

    /**
     * Shared by the update check and the logout flow; the network listeners and doLoginOutOK
     * dismiss whichever instance is current.
     */
    LoadingDialog loadingDialog;
    /**
     * Built on the first share tap and reused afterwards; the share event handlers dismiss it once
     * they have acted.
     */
    PopupWindow sharePop;
    PopupWindow kefuPop;

    /**
     * Returns the generated subclass MeMoreFrg_, which does the layout inflation and view
     * injection that the annotations declare.
     */
    public static MeMoreFrg build() {
        return new MeMoreFrg_();
    }

    /**
     * Runs after the injected views are bound, so versionTv is non-null here.
     */
    @AfterViews
    public void afterView() {
        api = WXAPIFactory.createWXAPI(getActivity(), WeixinPay.APP_ID, true);
        api.registerApp(WeixinPay.APP_ID);
        try {
            PackageManager pm = getActivity().getPackageManager();//context为当前Activity上下文
            PackageInfo pi = pm.getPackageInfo(getActivity().getPackageName(), 0);
            versionString = pi.versionName;
        } catch (Exception ex) {
            versionString = "无法检测";
        }

        versionTv.setText(versionString);
    }

    @Click
    public void version() {
        // Stays 0 if the lookup fails, so any server verCode above 0 is treated as newer.
        int version = 0;
        try {
            PackageInfo pi = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            version = pi.versionCode;
        } catch (Exception e) {
            Log.i("StartActivity", "检测版本信息异常：" + e.toString());
        }

        // The dialog is created lazily, and its message is set only at creation.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.setMessage("正在获取最新版本信息...");
        }
        // The isShowing check keeps a second tap from starting a duplicate request while one is
        // still in flight.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
            checkUpdate(version);
        }
    }

    @Click
    public void help() {
        startActivity(HelpAndSuggestionActivity.intentBuilder(getActivity()));
        MobclickAgent.onEventValue(getActivity(), "0610", null, 1);
    }

    @Click
    public void about() {
        MobclickAgent.onEventValue(getActivity(), "069903", null, 1);
        startActivity(AboutUsActivity.intentBuilder(getActivity()));
    }

    @Click
    public void exist() {
        MobclickAgent.onEventValue(getActivity(), "069904", null, 1);
        // This only confirms the choice and shows progress. LogoutService does the work, and
        // doLoginOutOK finishes it when the event arrives.
        TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
        dialog.setTitle("退出登录");
        dialog.setMessage("退出登录后，您将无法享受到司机宝的服务，是否退出登录？");
        dialog.setPositiveBtn("退出", new TwoBtnDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
                // A fresh dialog replaces loadingDialog so that doLoginOutOK dismisses this one.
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

    @Click
    public void share() {
        MobclickAgent.onEventValue(getActivity(), "0609", null, 1);
        Map<String, String> map = new HashMap<>();
        map.put("type", "打开弹窗");
        MobclickAgent.onEventValue(getActivity(), "Recommend", map, 1);
        if (sharePop == null) {
            // The popup is full width and as tall as its content. A non-null background plus focus
            // lets a tap outside it or the back key dismiss it.
            sharePop = new PopupWindow(SharePop.build(getActivity()), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
            // Dims the window while the popup is open. The dismiss listener restores alpha 1.0, so
            // every later show has to dim again, which is why the else branch repeats the call.
            backgroundAlpha(0.5f);
            sharePop.setBackgroundDrawable(dw);
            sharePop.setFocusable(true);
            sharePop.setOnDismissListener(() -> backgroundAlpha(1.0f));
            sharePop.setAnimationStyle(R.style.pop_translate_top_buttom);
        } else {
            backgroundAlpha(0.5f);
        }

        // Anchored to the fragment's root view and shown at the bottom of the window.
        sharePop.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
    }

    @Subscribe
    public void hideShareEvent(SharePop.ShareHideEvent hideEvent) {
        // Closes the popup when SharePop asks for it; a popup that was never built or is already
        // closed is left alone.
        if (sharePop != null && sharePop.isShowing())
            sharePop.dismiss();
    }

    @Subscribe
    public void shareSmsEvent(SharePop.ShareSmsEvent event) {
        // Skipped while this fragment is hidden, and also for any event type other than 0.
        if (isHidden()) return;
        if (event.type != 0)
            return;

        Map<String, String> map = new HashMap<>();
        map.put("type", "短信");
        MobclickAgent.onEventValue(getActivity(), "Recommend", map, 1);

        if (sharePop != null && sharePop.isShowing())
            sharePop.dismiss();

        Intent it = new Intent(getActivity(), SmsSelectLinkManActivity.class);
        // The SMS body is the smsContent string followed by the link. Each channel appends its own
        // t value: 6 for SMS, 4 for a WX chat, 3 for the WX timeline and 5 for QQ.
        it.putExtra("sms_body", (getString(R.string.smsContent) + "http://m.app.example?t=6"));
        startActivity(it);
    }

    @Subscribe
    public void shareWXevent(SharePop.ShareWXEvent event) {
        // Guarded by the user-visible hint rather than isHidden, unlike the SMS handler; only
        // sourceType 0 is handled here.
        if (!getUserVisibleHint()) return;
        if (event.sourceType != 0)
            return;


        WXWebpageObject webpage = new WXWebpageObject();

        // The link carries the current user's userCode, so getUserInfo must return a user here.
        webpage.webpageUrl = "http://m.app.example/?u=" + getUserInfo().userCode;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo);
        // The thumbnail is scaled to 150 by 150 before the source bitmap is recycled, and only the
        // scaled copy is turned into bytes.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
        bmp.recycle();
        msg.thumbData = SharePop.bmpToByteArray(thumbBmp);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds, as text, gives each request its own transaction id.
        req.transaction = System.currentTimeMillis() + "";

        // The wxShare preference records 0 for a chat share and 1 for a timeline share under
        // wxShareType, so whatever reads it later knows which scene was used.
        SharedPreferences.Editor wxsEditor = getBaseActivity().getSharedPreferences("wxShare", Context.MODE_PRIVATE).edit();
        // A type of 0 goes to a single chat; any other value goes to the timeline, with a fixed
        // title instead of the shareTitle string.
        if (event.type == 0) {
            msg.title = getString(R.string.shareTitle);
            msg.description = getString(R.string.shareDescription);
            wxsEditor.putInt("wxShareType", 0);
            req.scene = SendMessageToWX.Req.WXSceneSession;
            Map<String, String> map = new HashMap<>();
            map.put("type", "微信好友");
            MobclickAgent.onEventValue(getActivity(), "Recommend", map, 1);
        } else {
            msg.title = "史上最好用的找货找车软件，卡车司机的宝贝，完全免费。【司机宝】";
            msg.description = getString(R.string.shareDescription);
            wxsEditor.putInt("wxShareType", 1);
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            Map<String, String> map = new HashMap<>();
            map.put("type", "微信朋友圈");
            MobclickAgent.onEventValue(getActivity(), "Recommend", map, 1);
        }
        req.message = msg;

        // Appends the channel suffix, for example "&t=4" for type 0, to the userCode link.
        if (event.type == 0) {
            webpage.webpageUrl += "&t=4";
        } else {
            webpage.webpageUrl += "&t=3";
        }

        // The preference write is applied before sendReq, so it is queued before the share request
        // leaves the app.
        wxsEditor.apply();
        api.sendReq(req);

        if (sharePop != null && sharePop.isShowing())
            sharePop.dismiss();
    }

    @Subscribe
    public void shareQQevent(SharePop.ShareQQEvent event) {
        if (!getUserVisibleHint()) return;
        if (event.type != 0)
            return;

        Map<String, String> map = new HashMap<>();
        map.put("type", "QQ");
        MobclickAgent.onEventValue(getActivity(), "Recommend", map, 1);


        final Bundle params = new Bundle();
        // Uses the same base link as the WX share, with the QQ suffix t=5 added into targetUrl.
        String url = "http://m.app.example/?u=" + getUserInfo().userCode;
        params.putString("targetUrl", url + "&t=5");
        params.putString("title", getString(R.string.shareTitle));
        params.putString("summary", getString(R.string.shareDescription));
        // The thumbnail is fetched by URL from the app server instead of being sent as bytes.
        params.putString("imageUrl", HttpTool.URL + "app/resources/image/logo.png");
        // A Tencent instance is created for every share, and the result listener passed is null.
        Tencent
                .createInstance("YOUR_QQ_APP_ID", getBaseActivity())
                .shareToQQ(
                        getActivity(),
                        params, null);

        if (sharePop != null && sharePop.isShowing())
            sharePop.dismiss();
    }

    /**
     * Posts the installed versionCode and hands the reply to RequestOkListener, which compares
     * against that same vercode.
     */
    public void checkUpdate(final int vercode) {
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String requestURL = HttpTool.URL + "/manager/app_newAppVersion";

        StringRequest request =
                new StringRequest(
                        Request.Method.POST,
                        requestURL,
                        RequestOkListener(vercode),
                        RequestErrorListenerCheck(),
                        ClientInfo.build(getActivity())) {
                    @Override
                    public byte[] getBody() {
                        CheckUpdateReq req = new CheckUpdateReq();
                        req.vercode = vercode;
                        Gson gson = new Gson();
                        String json = gson.toJson(req);
                        return json.getBytes(StandardCharsets.UTF_8);
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json;charset=utf-8";
                    }
                };
        // Tagged with the fragment so queued requests can be matched or cancelled by this tag.
        request.setTag(this);
        queue.add(request);
    }

    private Response.ErrorListener RequestErrorListenerCheck() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Returns early when isNull() reports true, so no dialog or toast is touched.
                if (isNull()) return;

                if (loadingDialog != null)
                    loadingDialog.dismiss();
                // VolleyErrorHelper turns the error into readable text for the toast.
                toastInfo(VolleyErrorHelper.getMessage(error, getActivity()));
            }
        };
    }

    private Response.Listener<String> RequestOkListener(final int vercode) {
        return response -> {
            if (isNull()) return;

            if (loadingDialog != null)
                loadingDialog.dismiss();

            Result<CheckUpdateResult> result = null;

            // Malformed JSON is caught and leaves result null. Gson also returns null for an empty
            // body, so both cases end in the same failure toast.
            try {
                Type type = new TypeToken<Result<CheckUpdateResult>>() {
                }.getType();
                result = new Gson().fromJson(response, type);
            } catch (JsonSyntaxException ex) {

            }
            if (result == null) {
                toastInfo("获取最新版本信息失败");
                return;
            }

            // Success means resultStatus 0 with a non-null data part; any other reply shows the
            // server's message.
            if (result.resultStatus == 0 && result.data != null) {
                CheckUpdateResult checkResult = result.data;
                // Installed 37 with server 38 opens the upgrade dialog. Installed 38 with server
                // 38 shows the already-latest toast.
                if (vercode < checkResult.verCode) {
                    TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
                    dialog.setTitle("发现新版本" + checkResult.verName);
                    dialog.setMessage(checkResult.verDesc);
                    dialog.setNegativeBtn("暂不升级", (di) -> {
                    });
                    dialog.setPositiveBtn("马上升级", (di) -> {
                        // The dialog can outlive the activity, so the click first checks that an
                        // activity is still attached.
                        if (getActivity() == null) return;
                        if (checkResult.fileUrl == null) {
                            toastInfo("下载地址为空");
                            return;
                        }
                        // Stored before branching so the asynchronous permission path can still
                        // find the address.
                        apkUrl = checkResult.fileUrl;
                        // On Vivo or Oppo devices the user is sent to the app market instead of
                        // downloading directly.
                        if (RomUtil.Companion.isVivoOrOppo()) {
                            StartFrg.gotoMarket(getActivity());
                            return;
                        }
                        // From API 23, the install permission is requested through the base class,
                        // and the answer comes back in setPermissionOprate. Older versions start
                        // the download at once.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermission(new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, "司机宝需要安装应用权限才能正常升级");
                        } else {
                            if (getActivity() == null)
                                return;

                            Intent service = new Intent(
                                    getActivity(),
                                    DownLoadAPKService.class);
                            service.putExtra("url", checkResult.fileUrl);
                            getActivity().startService(service);
                        }

                    });
                    dialog.show();
                } else {
                    toastInfo("当前已是最新版本");
                }
            } else {
                toastInfo(result.message);
            }
        };
    }

    @Override
    public void setPermissionOprate(String[] permissions, boolean hasPermission) {
        super.setPermissionOprate(permissions, hasPermission);
        if (getActivity() == null)
            return;

        if (permissions != null && permissions.length > 0 && permissions[0].equals(Manifest.permission.REQUEST_INSTALL_PACKAGES)) {
            if (hasPermission) {
                Intent service = new Intent(
                        getActivity(),
                        DownLoadAPKService.class);
                service.putExtra("url", apkUrl);
                getActivity().startService(service);
            } else {
                // When the permission is not granted, API 26 and above check
                // canRequestPackageInstalls. If installs are still blocked, the unknown-sources
                // settings page for this package opens; below API 26 nothing happens.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (getActivity().getPackageManager().canRequestPackageInstalls()) {
                        Intent service = new Intent(
                                getActivity(),
                                DownLoadAPKService.class);
                        service.putExtra("url", apkUrl);
                        getActivity().startService(service);
                    } else {
                        Uri packageUri = Uri.parse("package:" + getActivity().getPackageName());
                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                        // Request code 100 is matched in onActivityResult.
                        startActivityForResult(intent, 100);
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from that settings page, the check is repeated. The download starts only if
        // the user allowed installs; otherwise nothing is shown.
        if (requestCode == 100 && getActivity() != null) { //安卓8.0特殊处理
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (getActivity().getPackageManager().canRequestPackageInstalls()) {
                    toastInfo("正在更新司机宝，请稍后");
                    Intent service = new Intent(
                            getActivity(),
                            DownLoadAPKService.class);
                    service.putExtra("url", apkUrl);
                    getActivity().startService(service);
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Subscribe
    public void doLoginOutOK(LogoutService.LogoutEvent logoutEvent) {
        if (loadingDialog != null)
            loadingDialog.dismiss();
        // Stops the location SDK upload when the buffer still holds order info for it.
        if (needStop(LocationSdkBuffer.Companion.getInfoResult())) {
            stopUpload(LocationSdkBuffer.Companion.getInfoResult().getUploadOrderArgRsp());
        }
        if (JobSchedulerManager.Companion.getMJobManager() != null)
            JobSchedulerManager.Companion.getMJobManager().stopJobScheduler();
        MainActivity.isCertify = true;
        if (logoutEvent.isSuccess)
            toastInfo("退出登录成功");
        // Clears the protocol preference by storing an empty string.
        getBaseActivity().getSharedPreferences("protocol", Context.MODE_PRIVATE).edit().putString("protocol", "").apply();
        if (getActivity()!=null){
            // Broadcasts the close action for the location service.
            getActivity().sendBroadcast(new Intent("com.telrazo.locationservice.CloseService"));
        }
        // Wipes local per-user state in turn: message counts, stored contacts, every notification,
        // the user table and all alarms.
        MessageCount.clearAll(getBaseActivity());
        LinkManDBHelper.getDaoSession(getActivity()).getLinkManDao().deleteAll();
        NotificationManager manager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        deleteDB();
        new AlarmManagerUtil(getActivity()).cancelAllAlarm();
        // Starts the login screen, then clears the cached user and calls BaseActivity.finishAll
        // last.
        startActivity(new Intent(getActivity(), LoginNewActivity.class));
        UserInfoDao.userInfo = null;
        BaseActivity.finishAll();
    }

    /**
     * Decides only from LocationSdkBuffer's current info result: true whenever that result is not
     * null.
     */
    public boolean needStop(LocationSdkOrderInfo infoResult) {
        return LocationSdkBuffer.Companion.getInfoResult() != null;
    }

    /**
     * Wraps the single note in a one-element array for LocationOpenApi.stop. On success it clears
     * the buffer so a later logout does not stop it again; a failure is only logged.
     */
    public void stopUpload(ShippingNoteInfo info) {
        if (getActivity()==null) return;
        ShippingNoteInfo[] stoppingNoteInfos = new ShippingNoteInfo[1];
        stoppingNoteInfos[0] = info;
        LocationOpenApi.stop(getActivity(), stoppingNoteInfos, new OnResultListener() {
            @Override
            public void onSuccess() {
                LocationSdkBuffer.Companion.setInfoResult(null);
            }

            @Override
            public void onFailure(String code, String msg) {
                Log.e("location_sdk", code + "------" + msg);
            }
        });
    }

    /**
     * Removes the stored user info through the user DAO's delete call.
     */
    public void deleteDB() {
        UserInfoDB.getDaoSession(getActivity()).getUserInfoDao().delete();
    }


}
