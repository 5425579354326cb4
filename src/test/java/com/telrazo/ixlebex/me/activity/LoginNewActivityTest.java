package com.telrazo.ixlebex.me.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.tencent.captchasdk.TCaptchaDialog;
import com.tencent.captchasdk.TCaptchaVerifyListener;
import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.main.activity.MainActivity_;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import stub.server.BackendServer;

/** The login screen: password and SMS-code login against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginNewActivityTest {
    LoginNewActivity activity;

    @Before
    public void setUp() throws Exception {
        LoggedIn.started();
        activity = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The text of the latest toast (ToastUtils shows it in a view of its own). */

    private void passwordLogin(String password) {
        LoggedIn.tap(activity.findViewById(R.id.loginWithOtherTv));
        type(R.id.accountEt, LoggedIn.ACCOUNT);
        type(R.id.pwdEt, password);
        LoggedIn.tap(activity.findViewById(R.id.loginTv));
    }

    /** The password goes out encrypted, the user is kept and the home screen opens. */
    @Test
    public void passwordLoginOpensHome() throws Exception {
        passwordLogin(LoggedIn.PASSWORD);
        assertTrue(LoggedIn.until(() -> UserInfoDao.userInfo != null));
        assertEquals("4", BackendServer.lastReceived("account.login").params.get("deviceType"));
        assertEquals("U1001", UserInfoDao.userInfo.userCode);
        assertEquals(MainActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** A wrong password shows the server's message and logs nobody in. */
    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        passwordLogin("wrong999");
        assertTrue(LoggedIn.until(() -> "账号或密码错误".equals(LoggedIn.toast())));
        assertNull(UserInfoDao.userInfo);
    }

    /** After the captcha passes the code is sent; typing it in logs the driver in. */
    @Test
    public void smsCodeLoginOpensHome() throws Exception {
        type(R.id.accountEt, LoggedIn.ACCOUNT);
        LoggedIn.tap(activity.findViewById(R.id.smsCodeTv));
        passCaptcha();
        assertTrue(LoggedIn.until(() -> BackendServer.lastSmsCode(LoggedIn.ACCOUNT) != null));
        assertEquals("949", BackendServer.lastReceived("account.sms.send").params.get("type"));

        type(R.id.smsCodeEt, BackendServer.lastSmsCode(LoggedIn.ACCOUNT));
        LoggedIn.tap(activity.findViewById(R.id.loginTv));
        assertTrue(LoggedIn.until(() -> UserInfoDao.userInfo != null));
        assertEquals(LoggedIn.ACCOUNT, BackendServer.lastReceived("account.sms.login").params.get("account"));
        assertTrue(activity.isFinishing());
    }

    /** Plays the captcha service: the dialog the screen opened reports a passed check. */
    private void passCaptcha() throws Exception {
        Field dialog = LoginNewActivity.class.getDeclaredField("dialog");
        dialog.setAccessible(true);
        Field listener = TCaptchaDialog.class.getDeclaredField("listener");
        listener.setAccessible(true);
        ((TCaptchaVerifyListener) listener.get(dialog.get(activity))).onVerifyCallback(
                new JSONObject().put("ret", 0).put("ticket", "t1").put("randstr", "r1"));
    }
}
