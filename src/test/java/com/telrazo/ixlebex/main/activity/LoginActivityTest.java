package com.telrazo.ixlebex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.db.UserInfoDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.BackendServer;

/** The older password login screen (LoginActivity with LoginWithPwdNewFrg). */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void passwordLoginOpensHome() throws Exception {
        LoggedIn.started();
        LoginActivity_ activity = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        ((EditText) activity.findViewById(R.id.accountEt)).setText(LoggedIn.ACCOUNT);
        ((EditText) activity.findViewById(R.id.pwdEt)).setText(LoggedIn.PASSWORD);
        LoggedIn.tap(activity.findViewById(R.id.loginTv));

        assertTrue(LoggedIn.until(() -> UserInfoDao.userInfo != null));
        assertEquals("U1001", UserInfoDao.userInfo.userCode);
        assertEquals(LoggedIn.ACCOUNT, activity.getSharedPreferences("USERINFO1", 0).getString("account", null));
        assertEquals(MainActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
