package com.telrazo.ixlebex.me.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.tencent.captchasdk.TCaptchaDialog;
import com.tencent.captchasdk.TCaptchaVerifyListener;
import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.main.activity.RegisterFinishActivity_;
import com.telrazo.ixlebex.me.frg.RegisterV4Frg;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import stub.server.BackendServer;

/** Registering a new driver through the register screen. */
@RunWith(RobolectricTestRunner.class)
public class RegisterV4ActivityTest {
    static final String NEW_PHONE = "13900000002";
    RegisterV4Activity_ activity;
    RegisterV4Frg frg;

    @Before
    public void setUp() throws Exception {
        LoggedIn.started();
        activity = Robolectric.buildActivity(RegisterV4Activity_.class).setup().get();
        frg = (RegisterV4Frg) activity.getSupportFragmentManager().findFragmentById(com.ralmetra.R.id.content);
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private void type(int id, String text) {
        ((EditText) frg.getView().findViewById(id)).setText(text);
    }

    /** Asks for a code for the typed phone; the test plays the captcha service and passes the check. */
    private void requestCode(String phone) throws Exception {
        type(R.id.account, phone);
        LoggedIn.tap(frg.getView().findViewById(R.id.getCodeText));
        Field dialog = RegisterV4Frg.class.getDeclaredField("captchDialog");
        dialog.setAccessible(true);
        Field listener = TCaptchaDialog.class.getDeclaredField("listener");
        listener.setAccessible(true);
        ((TCaptchaVerifyListener) listener.get(dialog.get(frg))).onVerifyCallback(
                new JSONObject().put("ret", 0).put("ticket", "t1").put("randstr", "r1"));
    }

    /** The SMS code, the password and the tip's "知道了" create the driver in the store and log it in. */
    @Test
    public void registerCreatesTheDriver() throws Exception {
        requestCode(NEW_PHONE);
        assertTrue(LoggedIn.until(() -> BackendServer.lastSmsCode(NEW_PHONE) != null));
        type(R.id.vertifyCode, BackendServer.lastSmsCode(NEW_PHONE));
        type(R.id.pwd, "newpass88");
        LoggedIn.tap(frg.getView().findViewById(R.id.nextText));
        LoggedIn.tap(ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn));

        assertTrue(LoggedIn.until(() -> UserInfoDao.userInfo != null));
        JsonObject user = BackendServer.store().find("users", "account", NEW_PHONE);
        assertNotNull(user);
        assertEquals("newpass88", user.get("_password").getAsString());
        assertEquals(user.get("userCode").getAsString(), UserInfoDao.userInfo.userCode);
        assertEquals(RegisterFinishActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A phone that is already registered gets the server's message and no code. */
    @Test
    public void registeredPhoneIsRefused() throws Exception {
        requestCode(LoggedIn.ACCOUNT);
        assertTrue(LoggedIn.until(() -> "该手机号已注册，请直接登录".equals(LoggedIn.toast())));
    }
}
