package com.telrazo.ixlebex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.tencent.captchasdk.TCaptchaDialog;
import com.tencent.captchasdk.TCaptchaVerifyListener;
import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.me.activity.LoginNewActivity;
import com.telrazo.ixlebex.me.frg.ForgetPwdStepFrg2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import stub.server.BackendServer;

/** The three forgot-password steps reset the login password in the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {

    @Before
    public void setUp() throws Exception {
        LoggedIn.started();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Starts the screen the previous one opened, with the extras it was given. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Plays the captcha service for the step-2 screen: the check passes. */
    private static void passCaptcha(FragmentActivity activity) throws Exception {
        Object frg = activity.getSupportFragmentManager().findFragmentById(com.ralmetra.R.id.content);
        Field dialog = ForgetPwdStepFrg2.class.getDeclaredField("captchDialog");
        dialog.setAccessible(true);
        Field listener = TCaptchaDialog.class.getDeclaredField("listener");
        listener.setAccessible(true);
        ((TCaptchaVerifyListener) listener.get(dialog.get(frg))).onVerifyCallback(
                new JSONObject().put("ret", 0).put("ticket", "t1").put("appid", "a1").put("randstr", "r1"));
    }

    @Test
    public void resetPasswordWithSmsCode() throws Exception {
        ForgetPwdActivity_ step1 = Robolectric.buildActivity(ForgetPwdActivity_.class).setup().get();
        type(step1, R.id.phoneEdit, LoggedIn.ACCOUNT);
        LoggedIn.tap(step1.findViewById(R.id.nextText));

        ForgetPwdStepActivity2_ step2 = next(step1, ForgetPwdStepActivity2_.class);
        LoggedIn.tap(step2.findViewById(R.id.getCode));
        passCaptcha(step2);
        assertTrue(LoggedIn.until(() -> BackendServer.lastSmsCode(LoggedIn.ACCOUNT) != null));
        type(step2, R.id.codeText, BackendServer.lastSmsCode(LoggedIn.ACCOUNT));
        assertNotNull(((ImageView) step2.findViewById(R.id.deleteImage)).getDrawable()); // the clear icon the code shows
        LoggedIn.tap(step2.findViewById(R.id.next));
        assertTrue(LoggedIn.until(() -> shadowOf(step2).peekNextStartedActivity() != null));

        ForgetPwdStepActivity3_ step3 = next(step2, ForgetPwdStepActivity3_.class);
        type(step3, R.id.inputPwd, "renewed99");
        type(step3, R.id.inputPwdAgain, "renewed99");
        assertFalse(step3.findViewById(R.id.successLayout).isShown());
        LoggedIn.tap(step3.findViewById(R.id.save));
        assertTrue(LoggedIn.until(() -> shadowOf(step3).peekNextStartedActivity() != null));
        assertEquals("密码修改成功", ((TextView) ((ViewGroup) step3.findViewById(R.id.successLayout)).getChildAt(0)).getText().toString());

        assertEquals("renewed99", BackendServer.store().find("users", "account", LoggedIn.ACCOUNT).get("_password").getAsString());
        Intent login = shadowOf(step3).getNextStartedActivity();
        assertEquals(LoginNewActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(LoggedIn.ACCOUNT, login.getStringExtra("phone"));
    }
}
