package com.telrazo.ixlebex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.me.activity.LoginNewActivityTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.BackendServer;

/** The driver moves the account to a new mobile number with a code sent to it (from 安全 > 手机号). */
@RunWith(RobolectricTestRunner.class)
public class ChangeMobileActivityTest {
    static final String NEW_PHONE = "13900000003";

    @After
    public void tearDown() {
        LoggedIn.closeOpened();
        BackendServer.stop();
    }

    @Test
    public void mobileIsChanged() throws Exception {
        LoggedIn.driver().idCardIsPass = false; // with a checked ID card the number is changed in the Flutter program
        MobileActivity_ mobile = LoggedIn.opened(Robolectric.buildActivity(MobileActivity_.class,
                MobileActivity.intentBuilder(RuntimeEnvironment.getApplication()).putExtra("phone", LoggedIn.ACCOUNT))).setup().get();
        LoggedIn.tap(mobile.findViewById(R.id.tvNext));
        ChangeMobileActivity_ input = LoggedIn.opened(Robolectric.buildActivity(ChangeMobileActivity_.class,
                shadowOf(mobile).getNextStartedActivity())).setup().get();
        EditText phone = input.findViewById(R.id.etInput);
        assertEquals("请输入新手机号", phone.getHint().toString());
        phone.setText(LoggedIn.ACCOUNT); // a registered number is refused with the server's message
        LoggedIn.tap(input.findViewById(R.id.tvNext));
        assertTrue(LoggedIn.until(() -> "该手机号已被注册".equals(LoggedIn.toast())));
        assertNull(shadowOf(input).peekNextStartedActivity());
        phone.setText(NEW_PHONE);
        LoggedIn.tap(input.findViewById(R.id.tvNext));
        assertTrue(LoggedIn.until(() -> shadowOf(input).peekNextStartedActivity() != null));

        Intent next = shadowOf(input).getNextStartedActivity();
        assertEquals(ChangeMobileInputCodeActivity_.class.getName(), next.getComponent().getClassName());
        ChangeMobileInputCodeActivity_ code = LoggedIn.opened(Robolectric.buildActivity(ChangeMobileInputCodeActivity_.class, next)).setup().get();
        String sms = BackendServer.lastSmsCode(NEW_PHONE);
        ((EditText) code.findViewById(R.id.etInput)).setText("000000".equals(sms) ? "111111" : "000000");
        LoggedIn.tap(code.findViewById(R.id.tvNext));
        assertTrue(LoggedIn.until(() -> "验证码错误或已过期".equals(LoggedIn.toast())));
        assertTrue(code.findViewById(R.id.tvNext).getTop() >= code.findViewById(R.id.etInput).getBottom()); // 下一步 under the code it sends
        ((EditText) code.findViewById(R.id.etInput)).setText(sms);
        LoggedIn.tap(code.findViewById(R.id.tvNext));

        assertTrue(LoggedIn.until(() -> "手机号修改成功".equals(LoggedIn.toast())));
        assertEquals(NEW_PHONE, BackendServer.store().find("users", "userCode", "U1001").get("account").getAsString());
    }
}
