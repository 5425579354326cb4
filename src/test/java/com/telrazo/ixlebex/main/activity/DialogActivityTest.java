package com.telrazo.ixlebex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.me.activity.LoginNewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.BackendServer;

/** After a login on another device the prompt's "登录" forgets the user and opens the login screen. */
@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void loginAgainForgetsTheUser() throws Exception {
        LoggedIn.driver();
        DialogActivity_ activity = Robolectric.buildActivity(DialogActivity_.class).setup().get();
        LoggedIn.tap(activity.findViewById(R.id.login));

        assertEquals(LoginNewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(UserInfoDao.userInfo);
        assertNull(UserInfoDB.getDaoSession(RuntimeEnvironment.getApplication()).getUserInfoDao().getUserInfo());
    }
}
