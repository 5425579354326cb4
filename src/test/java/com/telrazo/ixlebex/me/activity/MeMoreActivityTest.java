package com.telrazo.ixlebex.me.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.sevice.LogoutService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.server.BackendServer;

/** Me > 更多 > 退出登录 ends the session and returns to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class MeMoreActivityTest {

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void logoutReturnsToLogin() throws Exception {
        UserInfo user = LoggedIn.driver();
        Application app = RuntimeEnvironment.getApplication();
        MeMoreActivity_ activity = Robolectric.buildActivity(MeMoreActivity_.class).setup().get();
        LoggedIn.tap(activity.findViewById(R.id.exist));
        LoggedIn.tap(ShadowDialog.getLatestDialog().findViewById(R.id.twoBtnDialogPositive));

        // the service the screen started runs as the system would run it
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LogoutService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(LogoutService.class, service).create().startCommand(0, 1);

        assertTrue(LoggedIn.until(() -> shadowOf(activity).peekNextStartedActivity() != null));
        assertEquals(LoginNewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(UserInfoDao.userInfo);
        assertNull(BackendServer.store().find("sessions", "session", user.sessionID));
    }
}
