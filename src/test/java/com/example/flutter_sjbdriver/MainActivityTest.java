package com.example.flutter_sjbdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import cc.zuv.android.pusher.service.PusherService;
import com.example.flutter_sjbdriver.camera.CameraAct;
import com.example.flutter_sjbdriver.dialog.TwoBtnDialog;
import com.example.flutter_sjbdriver.map.GoodsMapAct;
import com.example.flutter_sjbdriver.request.constant.RequestConstant;
import com.example.flutter_sjbdriver.util.PlatformUploadLocationNew;
import com.google.gson.Gson;
import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.wxapi.WXPayEntryActivity;
import com.turui.bank.ocr.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.MethodChannel;
import stub.server.BackendServer;

/** The second app's Flutter host (FD-*) in its own application: its channels, as the Dart side calls them, and its signature check. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApp.class)
public class MainActivityTest {
    @After
    public void closeActivities() {
        LoggedIn.closeOpened();
    }

    /** The last answer the native side gave Dart. */
    static class Reply implements MethodChannel.Result {
        Object value;
        boolean notImplemented;

        @Override
        public void success(Object result) {
            value = result;
        }

        @Override
        public void error(String code, String message, Object details) {
            value = code;
        }

        @Override
        public void notImplemented() {
            notImplemented = true;
        }
    }

    private MainActivity activity;

    @Before
    public void setUp() {
        StartSjbApp.sign();
        activity = LoggedIn.opened(Robolectric.buildActivity(MainActivity.class)).setup().get();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /** Dart passes its values as the map under "params"; each name is a channel of its own. */
    private Reply call(String name, Map<String, Object> params) {
        Reply reply = new Reply();
        activity.getFlutterEngine().getDartExecutor()
                .invokeMethod(name, name, Collections.singletonMap("params", params), reply);
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    @Test
    public void otherSigningKeyMeetsCheckDialog() {
        TwoBtnDialog dialog = (TwoBtnDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View panel = (View) dialog.findViewById(R.id.content).getParent(); // dark words on a white panel
        assertEquals(Color.WHITE, ((ColorDrawable) panel.getBackground()).getColor());
        assertTrue(Color.luminance(((TextView) dialog.findViewById(R.id.content)).getCurrentTextColor()) < 0.5f);
        assertEquals("应用校验错误，请前往官方渠道下载正版 app",
                ((TextView) dialog.findViewById(R.id.content)).getText().toString());

        LoggedIn.tap(dialog.findViewById(R.id.cancelBtn));

        assertTrue(activity.isFinishing());
    }

    @Test
    public void goodsMapOpensMapWithDartParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("srcLat", 34.75);
        params.put("srcName", "郑州");

        Reply reply = call("goodsMap", params);

        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsMapAct.class.getName(), map.getComponent().getClassName());
        assertEquals(34.75, map.getDoubleExtra("srcLat", 0), 0);
        assertEquals("郑州", map.getStringExtra("srcName"));
        assertTrue(reply.value == null && !reply.notImplemented);
    }

    @Test
    public void certifyCameraAnswersPhotoPath() {
        Reply reply = call("certifyCamera", Collections.singletonMap("type", 1));

        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CameraAct.class.getName(), camera.intent.getComponent().getClassName());
        assertEquals(1, camera.intent.getIntExtra("type", 0));
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("path", "/sdcard/a.jpg"));

        assertEquals("/sdcard/a.jpg", reply.value);
    }

    @Test
    public void pushBindUserStartsPushServiceForUser() {
        call("SjbPushBindUser", bind("U100", "s-100"));

        Intent push = shadowOf(activity).getNextStartedService();
        assertEquals("cc.zuv.android.messager.action.message", push.getAction());
        assertEquals(PusherService.class.getName(), push.getComponent().getClassName());
        assertEquals("U100", push.getStringExtra("userCode"));
    }

    @Test
    public void aliFaceNeverPassesByItself() {
        // The verification service is not to be had here: its stand-in fails every check, and Dart hears so.
        assertEquals(Collections.singletonMap("success", "fail"), call("gotoAliFace", Collections.singletonMap("token", "biz-1")).value);
    }

    @Test
    public void bankCardIdentifyAnswersScannedNumber() {
        Reply reply = call("BankCardIdentify", new HashMap<>());

        assertEquals("引擎初始化失败", ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("result", "银行卡号: 6222 0210\n0100 1234\n发卡行: 工商银行"));

        assertEquals("6222021001001234", ((Map<?, ?>) reply.value).get("bankCardNumber"));

        // A scan that recognised no card answers Dart that it failed.
        reply = call("BankCardIdentify", new HashMap<>());
        scan = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "未识别"));
        assertEquals("false", ((Map<?, ?>) reply.value).get("success"));
        // as does one that found both labels but no number between them
        reply = call("BankCardIdentify", new HashMap<>());
        scan = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "银行卡号: 发卡行: 交通银行"));
        assertEquals("false", ((Map<?, ?>) reply.value).get("success"));
    }

    /** What the Dart side gives once its login succeeded. */
    private static Map<String, Object> bind(String userCode, String session) {
        Map<String, Object> params = new HashMap<>();
        params.put("userCode", userCode);
        params.put("session", session);
        return params;
    }

    @Test
    public void androidPushAnswersMessagesKeptWhileAway() throws Exception {
        BackendServer.start();
        UserInfo user = new Gson().fromJson(BackendServer.loginReply(LoggedIn.ACCOUNT), UserInfo.class);
        Map<String, Object> config = new HashMap<>();
        config.put("appCode", "100002");
        config.put("pushKey", BackendServer.manifestMeta().get("message_key"));
        config.put("msgCheckUrl", BackendServer.manifestMeta().get("sjb_url_new"));
        call("SjbPushConfig", config);
        call("SjbPushBindUser", bind(user.userCode, user.sessionID));

        Reply reply = call("androidPush", null);

        assertTrue(LoggedIn.until(() -> reply.value != null));
        String body = BackendServer.lastReceived("/common/api/message/check").body;
        assertTrue(body.contains("\"app_code\":\"100002\"") && body.contains("\"uid\":\"" + user.userCode + "\""));
        Map<?, ?> first = (Map<?, ?>) ((List<?>) reply.value).get(0);
        assertEquals("运单已完成", first.get("title"));
        assertEquals(false, first.get("onLine"));
    }

    @Test
    public void umPageTellsUmengWhichPageShows() {
        Reply reply = new Reply();
        activity.getFlutterEngine().getDartExecutor().invokeMethod("UMPage", "onPageStart",
                Collections.singletonMap("params", Collections.singletonMap("pageName", "orderList")), reply);

        assertTrue(reply.value == null && !reply.notImplemented);
    }

    @Test
    public void wxPayIsLeftUnpaidByWeChat() {
        Reply reply = call("wxPay", Collections.singletonMap("paytoken",
                "appid=wx1&partnerid=p1&prepayid=pp1&package=Sign=WXPay&noncestr=n1&timestamp=1700000000&sign=s1"));

        // WeChat answers on its pay page, which says the payment was not made.
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), back.getComponent().getClassName());
        WXPayEntryActivity page = LoggedIn.opened(Robolectric.buildActivity(WXPayEntryActivity.class, back)).setup().get();
        assertEquals("您已取消支付！", LoggedIn.toast());
        assertTrue(page.isFinishing() && !reply.notImplemented);
    }

    @Test
    public void openSettingShowsThisAppsDetails() {
        call("openSetting", new HashMap<>());

        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }

    @Test
    public void cpuIs64AnswersFromAbis() {
        assertEquals(android.os.Build.SUPPORTED_64_BIT_ABIS.length > 0, call("cpuIs64", null).value);
    }

    @Test
    public void shareWithoutWeChatAnswersNotInstalled() {
        assertFalse(call("sdkInit", null).notImplemented || call("startInit", null).notImplemented);

        Map<String, Object> params = new HashMap<>();
        params.put("source", "运单已签收");
        params.put("scene", 0);

        assertEquals("notInstalled", call("shareText", params).value);
    }

    @Test
    public void ccbPageWithoutBankSdkShowsItsFailure() {
        Reply reply = call("ccbSetPwd", Collections.singletonMap("custToken", "T1"));

        // The bank's SDK is not to be had here: its stand-in refuses, the app says so and gives Dart no answer.
        assertEquals("bank SDK not available", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertTrue(reply.value == null && !reply.notImplemented);
    }

    @Test
    public void platformLocationInitAnswersSdkResult() {
        Map<String, Object> params = new HashMap<>();
        params.put("appSecurity", "sec");
        params.put("enterpriseSenderCode", "E100");
        params.put("env", "debug");
        Reply reply = new Reply();
        activity.getFlutterEngine().getDartExecutor().invokeMethod("platformLocationSdk",
                PlatformUploadLocationNew.INSTANCE.getInitUploadLocationSdk(), Collections.singletonMap("params", params), reply);

        // The platform's SDK is not to be had here: its stand-in refuses, and Dart hears its code.
        Map<?, ?> map = (Map<?, ?>) reply.value;
        assertEquals("-1", map.get("code"));
        assertEquals("location platform not available", map.get("message"));
    }

    @Test
    public void partnerPageTalksToAppThroughBridge() throws Exception {
        String page = BackendServer.start().url() + "/static/kefu.html";
        call("showTmsWeb", Collections.singletonMap("url", page));
        TmsWebActivity tms = findTms();
        assertEquals(android.view.View.VISIBLE, tms.getVisibility());
        android.webkit.WebView web = (android.webkit.WebView) tms.getWebView().getView();
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        JsBridge bridge = (JsBridge) shadowOf(web).getJavascriptInterface("flutter_inappwebview");

        call("SjbPushBindUser", bind("U100", "s-42"));
        bridge._callHandler("sendToApp", "7", "[{\"type\":\"getToken\"}]");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("window.flutter_inappwebview[7](\"s-42\")"));

        // The page keeps its state for the user, and has it back.
        bridge._callHandler("sendToApp", "9", "[{\"type\":\"setState\",\"data\":\"{\\\"key\\\":\\\"tab\\\",\\\"value\\\":2}\"}]");
        bridge._callHandler("sendToApp", "10", "[{\"type\":\"getState\",\"data\":\"{\\\"key\\\":\\\"tab\\\"}\"}]");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("window.flutter_inappwebview[10](\"2.0\")"));

        bridge._callHandler("sendToApp", "8", "[{\"type\":\"goToAppPage\",\"data\":\"orderList\"}]");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.view.View.GONE, tms.getVisibility());
        java.util.List<io.flutter.plugin.common.MethodCall> toDart =
                activity.getFlutterEngine().getDartExecutor().getCallsToDart("showTmsWeb");
        assertEquals("goToAppPage", toDart.get(0).method);
        assertEquals("orderList", toDart.get(0).arguments);
    }

    @Test
    public void pageOfAnotherSiteGetsNoTokenNorState() throws Exception {
        call("showTmsWeb", Collections.singletonMap("url", BackendServer.start().url() + "/static/kefu.html"));
        android.webkit.WebView web = (android.webkit.WebView) findTms().getWebView().getView();
        JsBridge bridge = (JsBridge) shadowOf(web).getJavascriptInterface("flutter_inappwebview");
        call("SjbPushBindUser", bind("U100", "s-42"));

        // A link on the partner page leads to another site, which asks the bridge as the partner page does.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://example.org/news.html", null);
        bridge._callHandler("sendToApp", "7", "[{\"type\":\"getToken\"}]");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("window.flutter_inappwebview[7](\"\")"));
        bridge._callHandler("sendToApp", "9", "[{\"type\":\"setState\",\"data\":\"{\\\"key\\\":\\\"tab\\\",\\\"value\\\":2}\"}]");
        assertEquals("", com.tencent.mmkv.MMKV.mmkvWithID("U100").getString("tab", ""));
    }

    @Test
    public void stateMessageWithoutDataIsAnsweredEmpty() throws Exception {
        call("showTmsWeb", Collections.singletonMap("url", BackendServer.start().url() + "/static/kefu.html"));
        android.webkit.WebView web = (android.webkit.WebView) findTms().getWebView().getView();
        JsBridge bridge = (JsBridge) shadowOf(web).getJavascriptInterface("flutter_inappwebview");

        bridge._callHandler("sendToApp", "11", "[{\"type\":\"setState\"}]");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("window.flutter_inappwebview[11](\"\")"));
    }

    private TmsWebActivity findTms() {
        android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++)
            if (content.getChildAt(i) instanceof TmsWebActivity) return (TmsWebActivity) content.getChildAt(i);
        throw new AssertionError("no partner page shown");
    }
}
