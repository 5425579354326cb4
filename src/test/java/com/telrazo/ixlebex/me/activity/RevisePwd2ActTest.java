package com.telrazo.ixlebex.me.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.main.activity.RevisePwdActivity_;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.BackendServer;

/** Old password forgotten: a code to the driver's own phone sets the new login password. */
@RunWith(RobolectricTestRunner.class)
public class RevisePwd2ActTest {

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void newPasswordWithSmsCode() throws Exception {
        LoggedIn.driver();
        RevisePwd2Act activity = Robolectric.buildActivity(RevisePwd2Act.class).setup().get();
        assertEquals("请输入验证码", String.valueOf(((EditText) activity.findViewById(R.id.codeEt)).getHint())); // the fields say what goes where
        assertEquals("请输入8~16位数字+字母的新密码", String.valueOf(((EditText) activity.findViewById(R.id.newPwdEt)).getHint()));
        LoggedIn.tap(activity.findViewById(R.id.getCodeTv));
        assertTrue(LoggedIn.until(() -> BackendServer.lastSmsCode(LoggedIn.ACCOUNT) != null));
        ((EditText) activity.findViewById(R.id.codeEt)).setText(BackendServer.lastSmsCode(LoggedIn.ACCOUNT));
        ((EditText) activity.findViewById(R.id.newPwdEt)).setText("forgot456");
        LoggedIn.tap(activity.findViewById(R.id.saveTv));

        assertTrue(LoggedIn.until(activity::isFinishing));
        assertEquals("forgot456", BackendServer.store().find("users", "account", LoggedIn.ACCOUNT).get("_password").getAsString());
    }

    /** The change-password screen's 忘记密码 leads here. */
    @Test
    public void forgetPwdOpensIt() throws Exception {
        LoggedIn.driver();
        RevisePwdActivity_ revise = Robolectric.buildActivity(RevisePwdActivity_.class).setup().get();
        TextView forget = revise.findViewById(R.id.tv_forget_pwd);
        assertEquals("忘记密码", forget.getText().toString());
        LoggedIn.tap(forget);
        assertEquals(RevisePwd2Act.class.getName(), shadowOf(revise).getNextStartedActivity().getComponent().getClassName());
    }
}
