package com.telrazo.ixlebex.sevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.main.activity.DialogActivity_;
import com.telrazo.ixlebex.util.AlarmManagerUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import cc.zuv.android.pusher.service.PusherService;
import stub.server.BackendServer;

/** Keeping the session, the push keeper, logout, the force-login and network-change receivers. */
@RunWith(RobolectricTestRunner.class)
public class SessionServicesTest {
    private Application app;
    private UserInfo user;

    @Before
    public void setUp() throws Exception {
        user = LoggedIn.driver();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /** Starts the service the app's alarm for that class would start. */
    private Service fireAlarm(Class<? extends Service> service) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            if (i.getComponent().getClassName().equals(service.getName()))
                return Robolectric.buildService(service, i).create().startCommand(0, 1).get();
        }
        throw new AssertionError("no alarm for " + service.getName());
    }

    @Test
    public void sessionAlarmKeepsTheSessionAlive() throws Exception {
        new AlarmManagerUtil(app).startAllAlarm();
        Service service = fireAlarm(GetSessionService.class);

        assertTrue(LoggedIn.until(() -> shadowOf(service).isStoppedBySelf()));
        assertEquals(user.sessionID, BackendServer.lastReceived("kepalive").params.get("session"));
        assertNull(BackendServer.lastReceived("account.login.auto"));
    }

    @Test
    public void deadSessionLogsInAgainWithTheStoredPassword() throws Exception {
        user.sessionID = "expired";
        Robolectric.buildService(GetSessionService.class, new Intent(app, GetSessionService.class)).create().startCommand(0, 1);

        assertTrue(LoggedIn.until(() -> BackendServer.lastReceived("account.login.auto") != null
                && !"expired".equals(UserInfoDB.getDaoSession(app).getUserInfoDao().getUserInfo().sessionID)));
        assertNotEquals("expired", UserInfoDao.userInfo.sessionID);
    }

    @Test
    public void pushAlarmStartsThePushServiceForTheDriver() {
        new AlarmManagerUtil(app).startAllAlarm();
        fireAlarm(CheckedService.class);

        Intent push = shadowOf(app).getNextStartedService();
        assertEquals(PusherService.class.getName(), push.getComponent().getClassName());
        assertEquals(user.userCode, push.getStringExtra("userCode"));
    }

    @Test
    public void networkBackRenewsSessionAndPush() {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(GetSessionService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(user.userCode, shadowOf(app).getNextStartedService().getStringExtra("userCode"));
    }

    @Test
    public void logoutCleansUpAndEndsTheSession() throws Exception {
        new AlarmManagerUtil(app).startAllAlarm();
        Service service = Robolectric.buildService(LogoutService.class, new Intent(app, LogoutService.class))
                .create().startCommand(0, 1).get();

        assertTrue(LoggedIn.until(() -> shadowOf(service).isStoppedBySelf()));
        assertEquals(user.sessionID, BackendServer.lastReceived("account.logout").params.get("session"));
        assertNull(BackendServer.store().find("sessions", "session", user.sessionID));
        assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
    }

    @Test
    public void loginOnAnotherDeviceLogsOutHere() {
        app.sendBroadcast(new Intent(app.getPackageName() + ".push.LOGOUT_MESSAGE"));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(LogoutService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(UserInfoDB.getDaoSession(app).getUserInfoDao().getUserInfo().isRemove);
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertNotNull(dialog);
        assertEquals(DialogActivity_.class.getName(), dialog.getComponent().getClassName());
    }
}
