package com.telrazo.ixlebex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.me.activity.LoginNewActivity;
import com.telrazo.ixlebex.me.activity.SafeActivtiy_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.BackendServer;

/** Links to telrazo.com open the app's page once the session is checked. */
@RunWith(RobolectricTestRunner.class)
public class JumpActivityTest {

    @Before
    public void setUp() {
        // screens of earlier tests in this JVM stay in the app's static list; a fresh start has none
        BaseActivity.getActivities().clear();
        UserInfoDB.getDaoSession(RuntimeEnvironment.getApplication()).getUserInfoDao().delete(); // the DAO session outlives earlier tests
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private JumpActivity open(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(RuntimeEnvironment.getApplication(), JumpActivity.class);
        return Robolectric.buildActivity(JumpActivity.class, intent).setup().get();
    }

    /** With a live session the pay-safety link opens the safety page for the WeChat caller. */
    @Test
    public void paySafeLinkOpensSafetyPage() throws Exception {
        String session = LoggedIn.driver().sessionID;
        JumpActivity activity = open("https://telrazo.com/paySafe");
        assertTrue(LoggedIn.until(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SafeActivtiy_.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isWx", false));
        assertEquals(session, BackendServer.lastReceived("kepalive").params.get("session"));
    }

    /** Nobody logged in: the wallet link goes to the login screen without asking the server. */
    @Test
    public void walletLinkWithoutLoginGoesToLogin() throws Exception {
        LoggedIn.started();
        JumpActivity activity = open("https://telrazo.com/wallet");
        assertEquals(LoginNewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, BackendServer.received().size());
    }
}
