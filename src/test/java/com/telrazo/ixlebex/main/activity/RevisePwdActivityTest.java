package com.telrazo.ixlebex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.me.activity.LoginNewActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.BackendServer;

/** The logged-in driver changes the login password. */
@RunWith(RobolectricTestRunner.class)
public class RevisePwdActivityTest {
    RevisePwdActivity_ activity;

    @Before
    public void setUp() throws Exception {
        LoggedIn.driver();
        activity = Robolectric.buildActivity(RevisePwdActivity_.class).setup().get();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private void change(String oldPwd, String newPwd) {
        EditText old = activity.findViewById(R.id.oldEdit), fresh = activity.findViewById(R.id.newEdit);
        assertEquals("请输入原密码", String.valueOf(old.getHint())); // the fields say which password goes where
        assertEquals("请输入8~16位数字+字母的新密码", String.valueOf(fresh.getHint()));
        old.setText(oldPwd);
        fresh.setText(newPwd);
        LoggedIn.tap(activity.findViewById(R.id.save));
    }

    /** The stand-in keeps the new password; the screen says so and closes. */
    @Test
    public void passwordIsChanged() throws Exception {
        change(LoggedIn.PASSWORD, "changed77");
        assertTrue(LoggedIn.until(activity::isFinishing));
        assertEquals("changed77", BackendServer.store().find("users", "account", LoggedIn.ACCOUNT).get("_password").getAsString());
        assertEquals("密码修改成功", LoggedIn.toast());
    }

    /** A wrong old password gets the server's message and changes nothing. */
    @Test
    public void wrongOldPasswordIsRefused() throws Exception {
        change("notmine99", "changed77");
        assertTrue(LoggedIn.until(() -> "原密码错误".equals(LoggedIn.toast())));
        assertEquals(LoggedIn.PASSWORD, BackendServer.store().find("users", "account", LoggedIn.ACCOUNT).get("_password").getAsString());
    }
}
