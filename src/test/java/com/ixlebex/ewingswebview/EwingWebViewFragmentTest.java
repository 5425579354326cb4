package com.ixlebex.ewingswebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;
import com.ixlebex.amap.LocationBindService;
import com.ixlebex.amap.MyAmapLocation;
import com.ixlebex.ewingswebview.script.ChoiceCarNumberScript;
import com.ixlebex.ewingswebview.script.DateTimeScript;
import com.ixlebex.ewingswebview.script.LocationScript;
import com.ixlebex.ewingswebview.script.MapViewScript;
import com.ixlebex.ewingswebview.script.TakePhotoScript;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.main.activity.AdWebActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stub.server.BackendServer;

/** A page of the stand-in in the app's web view, calling the JS objects the app registers as the page would. */
@RunWith(RobolectricTestRunner.class)
public class EwingWebViewFragmentTest {
    @After
    public void closeActivities() {
        LoggedIn.closeOpened();
    }

    private UserInfo user;
    private AdWebActivity_ activity;
    private EwingWebViewFragment fragment;

    @Before
    public void setUp() throws Exception {
        user = LoggedIn.driver();
        String page = BackendServer.get().url() + "/static/ad1.html";
        activity = LoggedIn.opened(Robolectric.buildActivity(AdWebActivity_.class, new Intent().putExtra("url", page))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (EwingWebViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
        assertEquals(page, shadowOf(fragment.webView).getLastLoadedUrl());
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private Object bridge(String name) {
        return shadowOf(fragment.webView).getJavascriptInterface(name);
    }

    /** What the app last handed the page's script. */
    private String lastScript() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(fragment.webView).getLastEvaluatedJavascript();
    }

    @Test
    public void callPhoneAndSendMsgOpenPhoneApps() {
        EwingWebViewFragment.Script android = (EwingWebViewFragment.Script) bridge("android");

        android.callPhone("13800000002");
        assertEquals("tel:13800000002", shadowOf(activity).getNextStartedActivity().getDataString());

        android.sendMsg("13800000002", "到了");
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13800000002", sms.getDataString());
        assertEquals("到了", sms.getStringExtra("sms_body"));
    }

    @Test
    public void storageCommandsKeepPageValues() {
        EwingWebViewFragment.Script android = (EwingWebViewFragment.Script) bridge("android");

        android.sendCommond("setStorage", "t1", "{\"key\":\"plate\",\"data\":{\"no\":\"豫A12345\"}}");
        assertEquals("{\"no\":\"豫A12345\"}",
                activity.getSharedPreferences("webSave", Context.MODE_PRIVATE).getString("plate", null));

        android.sendCommond("getStorage", "t2", "{\"key\":\"plate\"}");
        assertTrue(lastScript(), lastScript().contains("豫A12345"));

        android.sendCommond("removeStorage", "t3", "{\"key\":\"plate\"}");
        assertFalse(activity.getSharedPreferences("webSave", Context.MODE_PRIVATE).contains("plate"));
    }

    @Test
    public void storageGivesBackPlainStringsAndArrays() {
        EwingWebViewFragment.Script android = (EwingWebViewFragment.Script) bridge("android");

        android.sendCommond("setStorage", "t1", "{\"key\":\"note\",\"data\":\"晚上 8 点到\"}");
        android.sendCommond("getStorage", "t2", "{\"key\":\"note\"}");
        assertTrue(lastScript(), lastScript().contains("'t2','{\"callbackType\":\"complete\",\"data\":{\"status\":0,\"message\":\"complete\",\"data\":\"晚上 8 点到\"}}'"));

        android.sendCommond("setStorage", "t3", "{\"key\":\"stops\",\"data\":[\"郑州\",\"洛阳\"]}");
        android.sendCommond("getStorage", "t4", "{\"key\":\"stops\"}");
        assertTrue(lastScript(), lastScript().contains("\"data\":[\"郑州\",\"洛阳\"]"));
    }

    @Test
    public void sjbHttpCommandIsSignedAndAnswered() throws Exception {
        EwingWebViewFragment.Script android = (EwingWebViewFragment.Script) bridge("android");
        String url = BackendServer.get().url() + "/sjbAll/router";

        android.sendCommond("http", "h1", "{\"type\":\"sjb\",\"url\":\"" + url + "\",\"params\":"
                + "{\"method\":\"custom.service.url.config.query\",\"clientType\":\"1\",\"roleType\":\"1\"}}");

        assertTrue(LoggedIn.until(() -> String.valueOf(shadowOf(fragment.webView).getLastEvaluatedJavascript()).contains("kefu.html")));
        BackendServer.Received got = BackendServer.lastReceived("custom.service.url.config.query");
        assertEquals(user.sessionID, got.params.get("session"));
        assertEquals(BackendServer.sign(withoutSign(got.params)), got.params.get("sign"));
    }

    /** The session and the app's signature go to the app's own server only: a call to another host fails unsent. */
    @Test
    public void sjbHttpCommandToAnotherHostIsNotSent() throws Exception {
        EwingWebViewFragment.Script android = (EwingWebViewFragment.Script) bridge("android");
        String url = BackendServer.get().url().replace("127.0.0.1", "localhost") + "/sjbAll/router";

        android.sendCommond("http", "h3", "{\"type\":\"sjb\",\"url\":\"" + url + "\",\"params\":"
                + "{\"method\":\"custom.service.url.config.query\",\"clientType\":\"1\",\"roleType\":\"1\"}}");

        assertTrue(LoggedIn.until(() -> String.valueOf(shadowOf(fragment.webView).getLastEvaluatedJavascript()).contains("'h3','{\"callbackType\":\"complete\"")));
        assertNull(BackendServer.lastReceived("custom.service.url.config.query"));
    }

    @Test
    public void httpReplyWithoutStatusOrMessageStillCompletes() throws Exception {
        EwingWebViewFragment.Script android = (EwingWebViewFragment.Script) bridge("android");
        java.util.Map<String, String> params = new java.util.HashMap<>();
        params.put("method", "custom.service.url.config.query");
        params.put("clientType", "1");
        params.put("roleType", "1");
        params.put("sign", BackendServer.sign(params));

        android.sendCommond("http", "h2", "{\"type\":\"json\",\"url\":\"" + BackendServer.get().url() + "/router\",\"params\":"
                + new Gson().toJson(params) + "}");

        assertTrue(LoggedIn.until(() -> String.valueOf(shadowOf(fragment.webView).getLastEvaluatedJavascript()).contains("'h2','{\"callbackType\":\"complete\"")));
    }

    private static java.util.Map<String, String> withoutSign(java.util.Map<String, String> params) {
        java.util.Map<String, String> copy = new java.util.HashMap<>(params);
        copy.remove("sign");
        return copy;
    }

    @Test
    public void toastAndLoadingCommandsShowOnScreen() {
        EwingWebViewFragment.Script android = (EwingWebViewFragment.Script) bridge("android");

        android.sendCommond("showToast", "s1", "{\"title\":\"已保存\",\"duration\":0}");
        android.sendCommond("showLoading", "s2", "{\"title\":\"加载中\"}");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        assertTrue(fragment.loadingDialog.isShowing());
    }

    @Test
    public void chooseImageHandsTheAlbumPicturesToThePage() {
        ((EwingWebViewFragment.Script) bridge("android")).sendCommond("chooseImage", "i1", "{}");
        shadowOf(Looper.getMainLooper()).idle();
        LoggedIn.tap(shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.choiceFromPhone));
        ArrayList<String> picked = new ArrayList<>();
        picked.add("/sdcard/DCIM/a.jpg");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, 110,
                new Intent().putStringArrayListExtra("pathList", picked));

        assertEquals("javascript:sdk.globalRecive('i1','{\"callbackType\":\"complete\",\"data\":{\"status\":0,\"localFilePaths\":[\"/sdcard/DCIM/a.jpg\"]}}')", lastScript());
    }

    @Test
    public void mapViewOpensPointScreens() {
        MapViewScript map = (MapViewScript) bridge("mapView");

        map.drawPoint("34.75", "113.62", "装货地");
        Intent point = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.telrazo.ixlebex.amap.DrawPoint", point.getAction());
        assertEquals(34.75, point.getDoubleExtra("lat", 0), 0);
        assertEquals("装货地", point.getStringExtra("title"));

        map.drawPoints("[{\"lat\":34.75,\"lon\":113.62}]", "途经");
        assertEquals("com.telrazo.ixlebex.main.activity.DrawPointsActivity",
                shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void datePickerPostsChosenDate() {
        DateTimeScript picker = (DateTimeScript) bridge("datepicker");

        picker.datepick("d1", "2024-03-05");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(fragment.getChildFragmentManager().findFragmentByTag("datepicker"));
        picker.onDateSet(null, 2024, 2, 5);

        assertEquals("javascript:receive('{\"day\":5,\"month\":3,\"year\":2024,\"hour\":0,\"minute\":0}','d1','0')", lastScript());
    }

    @Test
    public void timePickerPresetKeepsNoon() {
        DateTimeScript picker = (DateTimeScript) bridge("datepicker");

        picker.timepick("t1", "12:30");
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog dialog = (TimePickerDialog) fragment.getChildFragmentManager().findFragmentByTag("timepicker");
        LoggedIn.tap(((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE));

        assertEquals("javascript:receive('{\"day\":0,\"month\":0,\"year\":0,\"hour\":12,\"minute\":30}','t1','0')", lastScript());
    }

    @Test
    public void takePhotoAsksWithSessionAndTag() {
        ((TakePhotoScript) bridge("takephoto")).base64("p1");

        Intent photo = shadowOf(activity).getNextStartedActivity();
        assertEquals(user.sessionID, photo.getStringExtra("session"));
        assertEquals("p1", photo.getStringExtra("tag"));
    }

    @Test
    public void carNumberTypedOnPadGoesBackToPage() {
        ((ChoiceCarNumberScript) bridge("choiceCarNumber")).openCarNumber("c1");
        View pad = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();

        for (String key : new String[]{"豫", "A", "1", "2", "3", "4", "5"}) {
            ArrayList<View> found = new ArrayList<>();
            pad.findViewsWithText(found, key, View.FIND_VIEWS_WITH_TEXT);
            LoggedIn.tap(found.get(found.size() - 1));
        }
        LoggedIn.tap(pad.findViewById(R.id.rightBtn));

        assertEquals("javascript:receive('{\"content\":\"豫A12345\"}','c1','0')", lastScript());
    }

    @Test
    public void locationBridgeGivesTheLatestFix() {
        Intent bind = new Intent(activity, LocationBindService.class);
        LocationBindService service = Robolectric.buildService(LocationBindService.class, bind).create().get();
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), service.onBind(bind));
        AdWebActivity_ page = LoggedIn.opened(Robolectric.buildActivity(AdWebActivity_.class,
                new Intent().putExtra("url", shadowOf(fragment.webView).getLastLoadedUrl()))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EwingWebViewFragment pageFragment = (EwingWebViewFragment) page.getSupportFragmentManager().findFragmentById(R.id.content);

        AMapLocation fix = new AMapLocation("lbs");
        fix.setLatitude(34.75);
        fix.setLongitude(113.62);
        service.onLocationChanged(fix);

        String json = ((LocationScript) shadowOf(pageFragment.webView).getJavascriptInterface("loc")).getLocation();
        assertEquals(34750000L, new Gson().fromJson(json, MyAmapLocation.class).latitude);
    }
}
