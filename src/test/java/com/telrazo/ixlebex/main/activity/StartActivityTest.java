package com.telrazo.ixlebex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.Advertisement;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.AdvertisementDB;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.dialog.PrivacyDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.me.activity.LoginNewActivity;
import com.telrazo.ixlebex.sevice.DownLoadAPKService;
import com.telrazo.net.Rop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import stub.server.BackendServer;

/** The launcher: privacy consent, then the login screen; then StartFrg's site address, network, session, update and ad checks. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);

        UserInfoDB.getDaoSession(RuntimeEnvironment.getApplication()).getUserInfoDao().delete(); // the DAO session outlives earlier tests
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void privacyConsentIsKeptAndStartScreenFollows() throws Exception {
        StartActivity_ activity = Robolectric.buildActivity(StartActivity_.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        PrivacyDialog dialog = (PrivacyDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View panel = (View) dialog.findViewById(R.id.agreeTv).getParent(); // dark words on a white panel
        assertEquals(Color.WHITE, ((ColorDrawable) panel.getBackground()).getColor());
        assertTrue(Color.luminance(((TextView) dialog.findViewById(R.id.contentTv)).getCurrentTextColor()) < 0.5f);
        LoggedIn.tap(dialog.findViewById(R.id.agreeTv));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getSharedPreferences("isReadPrivacy", Context.MODE_PRIVATE).getBoolean("isRead", false));
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.content));

        // the start screen hands over to the splash screen, which ends at the login screen
        assertTrue(LoggedIn.until(() -> AdvertisementActivity_.class.getName().equals(nextScreen(activity))));
        AdvertisementActivity_ splash = Robolectric.buildActivity(AdvertisementActivity_.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertTrue(LoggedIn.until(() -> LoginNewActivity.class.getName().equals(nextScreen(splash))));
    }

    private StartActivity_ startScreen() {
        StartActivity_ activity = Robolectric.buildActivity(StartActivity_.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    private static String nextScreen(Activity activity) {
        Intent next = shadowOf(activity).peekNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static TwoBtnDialog shownDialog(String title) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!(dialog instanceof TwoBtnDialog) || !dialog.isShowing()) return null;
        TextView view = dialog.findViewById(R.id.twoBtnDialogTitle);
        return title.equals(view.getText().toString()) ? (TwoBtnDialog) dialog : null;
    }

    /** The site address for relative image URLs is asked for and kept for the app and the Flutter side. */
    @Test
    public void siteUrlIsKept() throws Exception {
        Application app = LoggedIn.started();
        startScreen();
        assertTrue(LoggedIn.until(() -> app.getSharedPreferences("FlutterSharedPreferences", 0).getString("flutter.siteurl", null) != null));
        String site = BackendServer.get().url() + "/dfs";
        assertEquals(site, app.getSharedPreferences("base_file", 0).getString("siteurl", null));
        assertEquals(site, Rop.BASE_URL);
    }

    /** Without a network a dialog offers the settings; going on anyway still starts the checks. */
    @Test
    public void offlineOffersSettings() throws Exception {
        Application app = LoggedIn.started();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        startScreen();
        TwoBtnDialog dialog = shownDialog("网络设置");
        assertNotNull(dialog);
        LoggedIn.tap(dialog.findViewById(R.id.twoBtnDialogNegative));
        assertTrue(LoggedIn.until(() -> BackendServer.lastReceived("query.ad") != null));
    }

    /** The offline dialog asks for a choice: back doesn't close it. */
    @Test
    public void offlineDialogStaysOnBack() throws Exception {
        Application app = LoggedIn.started();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        startScreen();
        TwoBtnDialog dialog = shownDialog("网络设置");
        assertNotNull(dialog);
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    /** A stored user whose session died is logged in again with the stored password. */
    @Test
    public void deadSessionLogsInAgain() throws Exception {
        UserInfo user = LoggedIn.driver();
        String dead = user.sessionID;
        BackendServer.store().remove("sessions", "session", dead);
        StartActivity_ activity = startScreen();
        assertTrue(LoggedIn.until(() -> !dead.equals(UserInfoDao.userInfo.sessionID)));
        assertNotNull(BackendServer.lastReceived("account.login.auto"));
        assertTrue(LoggedIn.until(() -> AdvertisementActivity_.class.getName().equals(nextScreen(activity))));
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("isLogin", false));
    }

    /** When the account was used on another device the auto login is refused and the login screen opens. */
    @Test
    public void otherDeviceGoesToLogin() throws Exception {
        UserInfo user = LoggedIn.driver();
        BackendServer.store().find("users", "account", LoggedIn.ACCOUNT).addProperty("_deviceNum", "another-phone");
        BackendServer.store().remove("sessions", "session", user.sessionID);
        StartActivity_ activity = startScreen();
        assertTrue(LoggedIn.until(() -> LoginNewActivity.class.getName().equals(nextScreen(activity))));
    }

    /** A newer version on the server is offered; declining goes on to the splash screen. */
    @Test
    public void newerVersionIsOffered() throws Exception {
        LoggedIn.started();
        JsonObject version = new JsonObject();
        version.addProperty("verCode", 2);
        version.addProperty("verName", "2.0");
        version.addProperty("verDesc", "修复问题");
        BackendServer.store().insert("appVersions", version);
        StartActivity_ activity = startScreen();

        assertTrue(LoggedIn.until(() -> shownDialog("发现新版本2.0") != null));
        LoggedIn.tap(shownDialog("发现新版本2.0").findViewById(R.id.twoBtnDialogNegative));
        assertTrue(LoggedIn.until(() -> AdvertisementActivity_.class.getName().equals(nextScreen(activity))));
    }

    /** The offer waits for the driver's answer: the start screen's timer does not leave it meanwhile. */
    @Test
    public void versionOfferWaitsForAnAnswer() throws Exception {
        LoggedIn.started();
        JsonObject version = new JsonObject();
        version.addProperty("verCode", 2);
        version.addProperty("verName", "2.0");
        BackendServer.store().insert("appVersions", version);
        StartActivity_ activity = startScreen();
        assertTrue(LoggedIn.until(() -> shownDialog("发现新版本2.0") != null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(nextScreen(activity));
        assertFalse(activity.isFinishing());
        assertNotNull(shownDialog("发现新版本2.0"));
    }

    /** Upgrading downloads the server's package (installing it needs the device). */
    @Test
    public void upgradeDownloadsThePackage() throws Exception {
        Application app = LoggedIn.started();
        JsonObject version = new JsonObject();
        version.addProperty("verCode", 2);
        version.addProperty("verName", "2.0");
        version.addProperty("fileUrl", "/download/app2.apk");
        BackendServer.store().insert("appVersions", version);
        startScreen();
        assertTrue(LoggedIn.until(() -> shownDialog("发现新版本2.0") != null));
        LoggedIn.tap(shownDialog("发现新版本2.0").findViewById(R.id.twoBtnDialogPositive));
        Intent download = shadowOf(app).getNextStartedService();
        while (download != null && !DownLoadAPKService.class.getName().equals(download.getComponent().getClassName()))
            download = shadowOf(app).getNextStartedService();
        assertEquals(BackendServer.get().url() + "/download/app2.apk", download.getStringExtra("url"));
    }

    /** The server's splash ad is kept with its image downloaded for the next start. */
    @Test
    public void splashAdIsKept() throws Exception {
        Application app = LoggedIn.started();
        startScreen();
        assertTrue(LoggedIn.until(() -> {
            Advertisement ad = AdvertisementDB.getAdvertisement(app);
            return ad != null && ad.filePath != null && new File(ad.filePath).exists();
        }));
        assertEquals(1, AdvertisementDB.getAdvertisement(app).adCode);
        assertEquals(3, AdvertisementDB.getAdvertisement(app).showTime);
    }
}
