package com.telrazo.ixlebex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;

import com.ixlebex.ewingswebview.EwingWebViewFragment;
import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.me.activity.QualificationAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.BackendServer;

/** The ad/activity page counts its ad and turns sjbActivity:// links into the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class AdWebActivityTest {
    @After
    public void closeActivities() {
        LoggedIn.closeOpened();
    }

    private UserInfo user;
    private AdWebActivity_ activity;
    private WebView webView;

    @Before
    public void setUp() throws Exception {
        user = LoggedIn.driver();
        // As the start screen opens a tapped ad: its page and its code.
        Intent ad = new Intent().putExtra("url", BackendServer.get().url() + "/static/ad1.html").putExtra("adCode", 7);
        activity = LoggedIn.opened(Robolectric.buildActivity(AdWebActivity_.class, ad)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        webView = ((EwingWebViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content)).webView;
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private String follow(String url) {
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent() != null ? next.getComponent().getClassName() : next.getAction();
    }

    @Test
    public void adCodeIsCounted() throws Exception {
        assertTrue(LoggedIn.until(() -> BackendServer.lastReceived("ad.statistics") != null));
        assertEquals("7", BackendServer.lastReceived("ad.statistics").params.get("id"));
        assertEquals("{\"state\":true}", BackendServer.lastReceived("ad.statistics").reply); // counted, though sent without a session
    }

    @Test
    public void activityLinksOpenAppScreens() {
        assertEquals(QualificationAct.class.getName(), follow("sjbActivity://uploadQualification"));
        assertEquals(RevisePwdActivity_.class.getName(), follow("sjbactivity://account"));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, follow("sjbActivity://location"));
    }

    @Test
    public void seeGoodsOpensFlutterGoodsPage() {
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "sjbActivity://seeGoods"));

        Intent goods = shadowOf(activity).getNextStartedActivity();
        assertEquals(FlutterMainActivity.class.getName(), goods.getComponent().getClassName());
        assertTrue(goods.getStringExtra("route").startsWith("gotoTransportationRunningOnline?" + user.sessionID + "?"));
    }

    /** Nobody logged in: see-goods still opens the goods page. */
    @Test
    public void seeGoodsOpensForAVisitor() {
        UserInfoDB.getDaoSession(activity).getUserInfoDao().delete();
        UserInfoDao.userInfo = null;

        assertEquals(FlutterMainActivity.class.getName(), follow("sjbActivity://seeGoods"));
    }

    @Test
    public void talkingLinkReturnsToCaller() {
        follow("sjbActivity://talking");

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
