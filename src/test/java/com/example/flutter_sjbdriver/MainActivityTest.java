package com.example.flutter_sjbdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.widget.TextView;

import cc.zuv.android.pusher.service.PusherService;
import com.example.flutter_sjbdriver.camera.CameraAct;
import com.example.flutter_sjbdriver.dialog.TwoBtnDialog;
import com.example.flutter_sjbdriver.map.GoodsMapAct;
import com.example.flutter_sjbdriver.request.constant.RequestConstant;
import com.example.flutter_sjbdriver.util.PlatformUploadLocationNew;
import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.turui.bank.ocr.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.MethodChannel;
import stub.server.BackendServer;

/** The second app's Flutter host (FD-*): its channels, as the Dart side calls them, and its signature check. */
// MyApp can't be the application here: its onCreate loads MMKV's native library, which a JVM lacks.
// The activity runs in the main app's application, as both share one manifest.
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @After
    public void closeActivities() {
        LoggedIn.closeOpened();
    }

    /** A self-signed certificate of another key than the one SignCheck expects. */
    private static final String OTHER_CERT = "MIIB/DCCAWWgAwIBAgIUNlgfIuYT53dAN2jjq6/zUgsLmwUwDQYJKoZIhvcNAQELBQAwEDEOMAwGA1UEAwwFb3RoZXIwHhcNMjYxMjE1MTUzODUxWhcNMzYxMjEyMTUzODUxWjAQMQ4wDAYDVQQDDAVvdGhlcjCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEAyRJipnhHgD4uMNbAo1XhCSxy5X5uccfek9puuqiK2a1855UaMML8/7NSgfX8HGH3jHz+auZTKcC7B7u1yfF8gRoFNPWEkeU3HxEFfgFIkpaCT0cMnnZkANcPsMAIwd4M514XqT286fvZ5UJC4KS1LjQgigLjfkmvn6F8TbJ47GECAwEAAaNTMFEwHQYDVR0OBBYEFDn/F0QdB6LwzymiTW32JFCJdUiEMB8GA1UdIwQYMBaAFDn/F0QdB6LwzymiTW32JFCJdUiEMA8GA1UdEwEB/wQFMAMBAf8wDQYJKoZIhvcNAQELBQADgYEAe9SBYYnBRh6tOnUx5KBu91vZ6HQE2rlPxx1lFLt3l1M5VPiFtv3Q2hbk1PZhSQ4SYZnZr9NTrW1pKs5G7pXCrrzKYIc8/3KCROJNFKo0wbt0xJNQgaxJT/8VScpJgIoargDPPHqyrJqwrAli5cSQlsj24fkYSNXM7vdd5O0pV6w=";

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
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature(Base64.decode(OTHER_CERT, Base64.DEFAULT))};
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
        assertEquals("应用校验错误，请前往官方渠道下载正版 app",
                ((TextView) dialog.findViewById(R.id.content)).getText().toString());

        dialog.findViewById(R.id.cancelBtn).performClick();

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
        call("SjbPushBindUser", Collections.singletonMap("userCode", "U100"));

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
        assertTrue(call("sdkInit", null).value == null);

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

        RequestConstant.Companion.setSession("s-42");
        bridge._callHandler("sendToApp", "7", "[{\"type\":\"getToken\"}]");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("window.flutter_inappwebview[7](\"s-42\")"));

        bridge._callHandler("sendToApp", "8", "[{\"type\":\"goToAppPage\",\"data\":\"orderList\"}]");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.view.View.GONE, tms.getVisibility());
        java.util.List<io.flutter.plugin.common.MethodCall> toDart =
                activity.getFlutterEngine().getDartExecutor().getCallsToDart("showTmsWeb");
        assertEquals("goToAppPage", toDart.get(0).method);
        assertEquals("orderList", toDart.get(0).arguments);
    }

    private TmsWebActivity findTms() {
        android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++)
            if (content.getChildAt(i) instanceof TmsWebActivity) return (TmsWebActivity) content.getChildAt(i);
        throw new AssertionError("no partner page shown");
    }
}
