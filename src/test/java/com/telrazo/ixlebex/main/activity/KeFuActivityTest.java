package com.telrazo.ixlebex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.me.activity.DriverOcrCertifyAct;
import com.telrazo.ixlebex.pop.SelectImgPop;
import com.telrazo.ixlebex.wallet.activity.MyWalletActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.BackendServer;

/** The service page (KeFuWebFrg) turns its ?page= links into the app's own screens (WebToNativeUtil). */
@RunWith(RobolectricTestRunner.class)
public class KeFuActivityTest {
    @After
    public void closeActivities() {
        LoggedIn.closeOpened();
    }

    private KeFuActivity_ activity;
    private WebView webView;
    private String page;

    @Before
    public void setUp() throws Exception {
        LoggedIn.driver();
        page = BackendServer.get().url() + "/static/kefu.html";
        activity = LoggedIn.opened(Robolectric.buildActivity(KeFuActivity_.class, new Intent().putExtra("url", page))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        webView = activity.findViewById(R.id.webView);
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /** The page follows a link. */
    private void follow(String url) {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(webView, url));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pageLinksOpenNativeScreens() {
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());

        follow(page + "?page=modifyPassword");
        assertEquals(RevisePwdActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        follow(page + "?page=withdraw");
        assertEquals(MyWalletActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void updateUserInfoAsksStandInForCertification() throws Exception {
        follow(page + "?page=updateUserInfo");

        assertTrue(LoggedIn.until(() -> shadowOf(activity).peekNextStartedActivity() != null));
        assertEquals("3.0", BackendServer.lastReceived("driver.query.certify.vehiclelist").version);
        assertEquals(DriverOcrCertifyAct.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void otherLinksStayInPage() {
        String other = BackendServer.get().url() + "/static/banner1.html";

        follow(other);

        assertEquals(other, shadowOf(webView).getLastLoadedUrl());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void pageAsksForPictureFromAlbum() {
        Uri[][] chosen = new Uri[1][];
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        assertTrue(chrome.onShowFileChooser(webView, uris -> chosen[0] = uris, null));
        SelectImgPop choices = (SelectImgPop) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();

        choices.phone();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // The album answers nothing (the user backed out): the page hears an empty choice.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals(0, chosen[0].length);
    }
}
