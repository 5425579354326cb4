package com.telrazo.ixlebex.me.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.main.activity.AlbumActivity_;
import com.telrazo.ixlebex.main.activity.KeFuActivity_;
import com.telrazo.ixlebex.main.activity.MainActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import stub.server.BackendServer;
import stub.server.Store;

/** The me tab of the home screen against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MeV4FrgTest {
    MainActivity_ activity;
    MeV4Frg me;

    @Before
    public void setUp() throws Exception {
        LoggedIn.driver();
        BackendServer.store().all("users").get(0).addProperty("userName", "张卫东");
        activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        LoggedIn.closeHomeDialog();
        LoggedIn.tap(activity.findViewById(R.id.tab4));
        LoggedIn.until(() -> true);
        me = (MeV4Frg) activity.getSupportFragmentManager().findFragmentByTag("MeFrg");
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private String text(int id) {
        return ((TextView) me.getView().findViewById(id)).getText().toString();
    }

    /** The tab shows the driver (driver.queryfordriver) and the balances (user.information.query). */
    @Test
    public void showsDriverAndBalances() throws Exception {
        assertTrue(LoggedIn.until(() -> "张卫东".equals(text(R.id.nameText))));
        assertTrue(LoggedIn.until(() -> BackendServer.lastReceived("user.information.query") != null && !text(R.id.cashText).isEmpty()));
        assertEquals("在线120天", text(R.id.day));
        assertNotNull(me.ivAuth.getDrawable()); // the certified driver's mark
    }

    /** A portrait chosen from the album (the portrait's 从手机相册选择) is uploaded and becomes the user's logo. */
    @Test
    public void portraitIsUploadedAndKept() throws Exception {
        File photo = File.createTempFile("portrait", ".jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        LoggedIn.tap(me.getView().findViewById(R.id.portraitImageView));
        LoggedIn.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.choiceFromPhone));
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumActivity_.class.getName(), album.getComponent().getClassName());
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("url", photo.getPath()));
        assertTrue(LoggedIn.until(() -> "修改成功".equals(LoggedIn.toast())));
        String logo = Store.str(BackendServer.store().all("users").get(0), "userLogo");
        assertEquals(logo, BackendServer.lastReceived("/driver-service/driverInfo/changeDriverLogo").params.get("logoUrl"));
        assertTrue(logo.contains("/upload/"));
    }

    /** The licence reminder bar opens the reminder pop, which shows only the road permit's row; its 去上传 opens the vehicle. */
    @Test
    public void reminderBarOpensLicencePop() throws Exception {
        View bar = me.getView().findViewById(R.id.bottomLv);
        assertTrue(LoggedIn.until(() -> bar.getVisibility() == View.VISIBLE));
        ArrayList<View> words = new ArrayList<>();
        bar.findViewsWithText(words, "证件", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, words.size()); // the bar tells what it is for
        LoggedIn.tap(bar);
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.GONE, pop.findViewById(R.id.cy_upload_tv).getVisibility());
        LoggedIn.tap(pop.findViewById(R.id.dl_upload_tv));
        assertEquals("鲁A67890", shadowOf(activity).getNextStartedActivity().getStringExtra("carNumber"));
    }

    /** The points badge opens the points rules page. */
    @Test
    public void pointsRulesPage() {
        LoggedIn.tap(me.getView().findViewById(R.id.jifenImage));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("等级及积分规则", next.getStringExtra("title"));
        assertTrue(next.getStringExtra("url").endsWith("jifen.html"));
    }

    /** Customer service asks the server for its page (custom.service.url.config.query) and shows it. */
    @Test
    public void customerServicePage() throws Exception {
        LoggedIn.tap(me.getView().findViewById(R.id.kefuIv));
        LoggedIn.tap(me.kefuPop.getContentView().findViewById(R.id.tvTalk));
        assertTrue(LoggedIn.until(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent next = shadowOf(activity).getNextStartedActivity();
        String url = Store.str(BackendServer.store().all("kefu").get(0), "url");
        assertEquals(url, next.getStringExtra("url"));
        KeFuActivity_ kefu = Robolectric.buildActivity(KeFuActivity_.class, next).setup().get();
        KeFuWebFrg web = (KeFuWebFrg) kefu.getSupportFragmentManager().findFragmentById(R.id.content);
        assertEquals(url, shadowOf(web.webView).getLastLoadedUrl());
    }
}
