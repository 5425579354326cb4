package com.telrazo.ixlebex.main.activity;

import static org.junit.Assert.assertEquals;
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

/** AC-12: the driver moves the account to a new mobile number with a code sent to it. */
@RunWith(RobolectricTestRunner.class)
public class ChangeMobileActivityTest {
    static final String NEW_PHONE = "13900000003";

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void mobileIsChanged() throws Exception {
        LoggedIn.driver();
        Intent intent = ChangeMobileActivity.intentBuilder(RuntimeEnvironment.getApplication()).putExtra("phone", LoggedIn.ACCOUNT);
        ChangeMobileActivity_ input = Robolectric.buildActivity(ChangeMobileActivity_.class, intent).setup().get();
        ((EditText) input.findViewById(R.id.etInput)).setText(NEW_PHONE);
        input.findViewById(R.id.tvNext).performClick();
        assertTrue(LoggedIn.until(() -> shadowOf(input).peekNextStartedActivity() != null));

        Intent next = shadowOf(input).getNextStartedActivity();
        assertEquals(ChangeMobileInputCodeActivity_.class.getName(), next.getComponent().getClassName());
        ChangeMobileInputCodeActivity_ code = Robolectric.buildActivity(ChangeMobileInputCodeActivity_.class, next).setup().get();
        ((EditText) code.findViewById(R.id.etInput)).setText(BackendServer.lastSmsCode(NEW_PHONE));
        code.findViewById(R.id.tvNext).performClick();

        assertTrue(LoggedIn.until(() -> "手机号修改成功".equals(LoggedIn.toast())));
        assertEquals(NEW_PHONE, BackendServer.store().find("users", "userCode", "U1001").get("account").getAsString());
    }
}
