package com.telrazo.ixlebex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixlebex.ewingswebview.EwingWebViewFragment;
import com.ixlebex.ewingswebview.script.MapViewScript;
import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.view.ShareLiuYanPop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import stub.server.BackendServer;

/** The generic web page with its title and share bar, as the wallet help opens it. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    @After
    public void closeActivities() {
        LoggedIn.closeOpened();
    }

    private UserInfo user;
    private WebActivity_ activity;
    private EwingWebViewFragment fragment;
    private String page;

    @Before
    public void setUp() throws Exception {
        user = LoggedIn.driver();
        page = BackendServer.get().url() + "/static/news501.html";
        Intent intent = WebActivity.intentBuilder(RuntimeEnvironment.getApplication())
                .putExtra("url", page).putExtra("cache", false).putExtra("title", "常见问题");
        activity = LoggedIn.opened(Robolectric.buildActivity(WebActivity_.class, intent)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (EwingWebViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.titleTV)).getText().toString();
    }

    @Test
    public void pageOpensWithTitleAndDriverSession() throws Exception {
        assertEquals("常见问题", title());
        assertEquals(page, shadowOf(fragment.webView).getLastLoadedUrl());
        assertEquals(user.sessionID, fragment.getArguments().getString("session"));
        // the page's sjb calls are signed with the app's code and secret, so the server answers them
        Object android = shadowOf(fragment.webView).getJavascriptInterface("android");
        Method send = android.getClass().getMethod("sendCommond", String.class, String.class, String.class);
        send.setAccessible(true); // the bridge's class is the fragment's own; the page calls it through the web view
        send.invoke(android, "http", "h1",
                "{\"type\":\"sjb\",\"url\":\"" + BackendServer.get().url() + "/sjbAll/router\",\"params\":"
                + "{\"method\":\"custom.service.url.config.query\",\"clientType\":\"1\",\"roleType\":\"1\"}}");
        assertTrue(LoggedIn.until(() -> String.valueOf(shadowOf(fragment.webView).getLastEvaluatedJavascript()).contains("kefu.html")));

        BusProvider.getInstance().post(new EwingWebViewFragment.TitleReceiveEvent("news501"));
        assertEquals("news501", title());
    }

    @Test
    public void shareBarWithoutWeChatAsksToInstallIt() {
        LoggedIn.tap(activity.findViewById(R.id.share));
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());

        ((ShareLiuYanPop) pop.getContentView()).wxLogo();
        assertEquals("您的手机还没有安装微信请先下载", ShadowToast.getTextOfLatestToast());

        ((ShareLiuYanPop) pop.getContentView()).cancel();
        assertFalse(pop.isShowing());
    }

    @Test
    public void pointPickedForPageGoesBackToIt() {
        ((MapViewScript) shadowOf(fragment.webView).getJavascriptInterface("mapView"))
                .selectPointBig("m1", "选择地点", "34.75", "113.62", "郑州", false);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.telrazo.ixlebex.main.activity.SelectPointBigActivity", pick.getAction());

        Intent picked = new Intent().putExtra("tag", "m1").putExtra("lat", 34.76).putExtra("lon", 113.65).putExtra("content", "郑州东站");
        shadowOf(activity).receiveResult(pick, 135, picked);
        shadowOf(Looper.getMainLooper()).idle();

        String script = shadowOf(fragment.webView).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("javascript:receive(") && script.contains("34.76") && script.contains("'m1'"));
    }
}
