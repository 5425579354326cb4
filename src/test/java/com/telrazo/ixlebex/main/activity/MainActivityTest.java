package com.telrazo.ixlebex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.google.zxing.client.android.ResultActivity;
import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.frg.NavBarFrg;
import com.telrazo.ixlebex.db.LocationDB;
import com.telrazo.ixlebex.db.LocationDBHelper;
import com.telrazo.ixlebex.db.LocationDBDao;
import com.telrazo.ixlebex.dialog.OneBtnDialog;
import com.telrazo.ixlebex.me.activity.LoginNewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stub.server.BackendServer;

/** The home shell of a logged-in driver: the nav bar, its four tabs and the start-up work. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    ActivityController<MainActivity_> controller;
    MainActivity_ activity;
    NavBarFrg nav;

    @Before
    public void setUp() throws Exception {
        LoggedIn.driver();
    }

    @After
    public void tearDown() {
        // the home screen and its tabs leave the app's bus, so later tests' events don't reach them
        if (controller != null) controller.pause().stop().destroy();
        BackendServer.stop();
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity_.class).setup();
        activity = controller.get();
        nav = (NavBarFrg) activity.getSupportFragmentManager().findFragmentById(R.id.navBar);
    }

    private Fragment tab(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Four tabs; tapping one shows its fragment and hides the others, the service button only on goods/orders. */
    @Test
    public void tabsShowTheirFragment() throws Exception {
        start();
        assertEquals(4, nav.fragment.length);
        LoggedIn.until(() -> nav.getCurrentPos() == 1); // the start-up query moves to orders
        LoggedIn.closeHomeDialog();
        LoggedIn.tap(nav.getView().findViewById(R.id.tab4));
        LoggedIn.until(() -> true);
        assertFalse(tab("MeFrg").isHidden());
        assertTrue(tab("SoruceFrg").isHidden());
        assertEquals(View.GONE, activity.findViewById(R.id.kfImage).getVisibility());

        LoggedIn.tap(nav.getView().findViewById(R.id.tab1));
        LoggedIn.until(() -> true);
        assertFalse(tab("SoruceFrg").isHidden());
        assertTrue(tab("MeFrg").isHidden());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.kfImage).getVisibility());
    }

    /** Fixes kept while offline are uploaded at start and then dropped from the database. */
    @Test
    public void cachedFixesAreUploadedThenDropped() throws Exception {
        LocationDBDao dao = LocationDBHelper.getDaoSession(RuntimeEnvironment.getApplication()).getLocationDBDao();
        dao.addLocation(new LocationDB(null, "U1001", 36.65, 117.12, 1700000000L));
        start();
        assertTrue(LoggedIn.until(() -> dao.getLocationList("U1001").isEmpty()));
        assertTrue(BackendServer.lastReceived("driver.location.upload").params.get("userLocationMessage").contains("1700000000000"));
        assertEquals("2.0", BackendServer.lastReceived("driver.location.upload").version);
    }

    /** An upload the server refuses (the session expired: a Rop error reply) keeps the fixes for the next start. */
    @Test
    public void refusedUploadKeepsFixes() throws Exception {
        LocationDBDao dao = LocationDBHelper.getDaoSession(RuntimeEnvironment.getApplication()).getLocationDBDao();
        dao.addLocation(new LocationDB(null, "U1001", 36.65, 117.12, 1700000000L));
        BackendServer.store().remove("sessions", "userCode", "U1001");
        start();
        assertTrue(LoggedIn.until(() -> BackendServer.lastReceived("driver.location.upload") != null));
        Thread.sleep(500);
        LoggedIn.until(() -> true); // the reply is handled
        assertEquals(1, dao.getLocationList("U1001").size());
    }

    /** With notifications off the home screen asks to turn them on, in dark words on a white panel; 立即开启 opens their settings. */
    @Test
    public void notificationsOffAskToTurnThemOn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        start();
        Dialog ask = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof OneBtnDialog).findFirst().get();
        assertEquals(Color.WHITE, ((ColorDrawable) ((View) ask.findViewById(R.id.sureBtn).getParent()).getBackground()).getColor());
        assertTrue(Color.luminance(((TextView) ask.findViewById(R.id.title)).getCurrentTextColor()) < 0.5f);
        LoggedIn.closeHomeDialog(); // the licence reminder comes over it
        LoggedIn.tap(ask.findViewById(R.id.sureBtn));
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    }

    /** The certification state is asked for and kept (4 = certified). */
    @Test
    public void certifyStateIsKept() throws Exception {
        start();
        assertTrue(LoggedIn.until(() -> activity.getSharedPreferences("isCertify", 0).getBoolean("isCertify", false)));
        assertTrue(MainActivity.isCertify);
    }

    /** The stand-in's driver has a task on the way, so the home screen moves to the orders tab. */
    @Test
    public void taskOnTheWayOpensOrdersTab() throws Exception {
        start();
        assertTrue(LoggedIn.until(() -> nav.getCurrentPos() == 1));
        assertEquals("U1001", BackendServer.lastReceived("assureorder.query.orderschedule.ontheway").params.get("somethingcode"));
        assertFalse(tab("OrderFrg").isHidden());
        assertTrue(tab("SoruceFrg").isHidden());
    }

    /** A call answered "session invalid" closes the screens and opens the login screen. */
    @Test
    public void expiredSessionReturnsToLogin() throws Exception {
        BackendServer.store().remove("sessions", "userCode", "U1001");
        start();
        assertTrue(LoggedIn.until(() -> shadowOf(activity).peekNextStartedActivity() != null));
        assertEquals(LoginNewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** A weak login password is pointed out on the goods tab; "修改密码" opens the change screen. */
    @Test
    public void weakPasswordLeadsToChangeIt() throws Exception {
        BackendServer.store().find("users", "userCode", "U1001").addProperty("_password", "12345678");
        start();
        Dialog[] tip = new Dialog[1];
        assertTrue(LoggedIn.until(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView title = d.findViewById(R.id.twoBtnDialogTitle);
                if (d.isShowing() && title != null && "安全提示".equals(title.getText().toString())) tip[0] = d;
            }
            return tip[0] != null;
        }));
        LoggedIn.closeHomeDialog(); // the licence reminder comes after the tip, over it
        LoggedIn.tap(tip[0].findViewById(R.id.twoBtnDialogPositive));
        assertEquals(RevisePwdActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The platform-reporting order info is asked for (the platform's location SDK itself can't run here). */
    @Test
    public void platformReportingIsAskedFor() throws Exception {
        start();
        assertTrue(LoggedIn.until(() -> BackendServer.lastReceived("/driver-service/data/province/upload") != null));
    }

    /** A certified driver without a pay password is asked to finish the account's safety check. */
    @Test
    public void safetyTipShowsWithoutPayPassword() throws Exception {
        BackendServer.store().find("users", "userCode", "U1001").remove("_payPassword");
        start();
        assertTrue(LoggedIn.until(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView message = d.findViewById(R.id.twoBtnDialogMessage);
                if (d.isShowing() && message != null && message.getText().toString().startsWith("您已通过实名认证审核")) return true;
            }
            return false;
        }));
    }

    /** The floating service button opens the chat page the server names. */
    @Test
    public void serviceButtonOpensChat() throws Exception {
        start();
        LoggedIn.closeHomeDialog();
        LoggedIn.tap(activity.findViewById(R.id.kf));
        assertTrue(LoggedIn.until(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(KeFuActivity_.class.getName(), chat.getComponent().getClassName());
        assertEquals(BackendServer.get().url() + "/static/kefu.html", chat.getStringExtra("url"));
    }

    /** A scanner result comes back to the home screen and opens the result screen with it. */
    @Test
    public void scanResultOpensResultScreen() throws Exception {
        start();
        activity.onActivityResult(0x0000c0de, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "http://m.example/x?c=G1"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://m.example/x?c=G1", next.getStringExtra("content"));
    }

    /** Opening the 我的 tab records its usage event at the stand-in. */
    @Test
    public void tabTapIsRecorded() throws Exception {
        start();
        LoggedIn.closeHomeDialog();
        LoggedIn.tap(nav.getView().findViewById(R.id.tab4));
        assertTrue(LoggedIn.until(() -> BackendServer.store().find("events", "event", "我的") != null));
        JsonObject event = BackendServer.store().find("events", "event", "我的");
        assertEquals("100400001.0", event.get("eventId").getAsString());
        assertEquals("U1001", event.get("pin").getAsString());
    }

    /** On resume the driver's messages are checked at the message server with the push token; one kept while the app was closed shows in the messages tab. */
    @Test
    public void messagesAreCheckedWithPushToken() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("pusher", 0).edit().putString("d", "tok-1").commit();
        JsonObject notice = new JsonObject(); // a system notice the push server kept for the driver
        notice.addProperty("_to", "U1001");
        notice.addProperty("type", 30583);
        notice.addProperty("content", "{\"msgtitle\":\"系统维护\",\"msgcontent\":\"今晚维护\"}");
        BackendServer.store().insert("pushes", notice);
        start();
        assertTrue(LoggedIn.until(() -> BackendServer.lastReceived("/message/check.json") != null));
        BackendServer.Received check = BackendServer.lastReceived("/message/check.json");
        assertTrue(check.params.get("header").contains("\"device_id\":\"tok-1\""));
        assertTrue(check.params.get("body").contains("\"uid\":\"U1001\""));
        LoggedIn.closeHomeDialog();
        LoggedIn.tap(nav.getView().findViewById(R.id.tab2));
        TextView systemNews = activity.findViewById(R.id.systemNewsNumber);
        assertTrue(LoggedIn.until(() -> "1".equals(systemNews.getText().toString())));
    }
}
