package com.telrazo.ixlebex.me.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.BackendServer;

/** A driver without an inviter binds one; the screen then shows the bound number. */
@RunWith(RobolectricTestRunner.class)
public class AgentPhoneActivityTest {

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void inviterIsBound() throws Exception {
        LoggedIn.driver();
        AgentPhoneActivity_ activity = Robolectric.buildActivity(AgentPhoneActivity_.class).setup().get();
        assertTrue(LoggedIn.until(() -> activity.findViewById(R.id.phoneEdit) != null));
        ((EditText) activity.findViewById(R.id.phoneEdit)).setText("13700000009");
        LoggedIn.tap(activity.findViewById(R.id.saveText));

        assertTrue(LoggedIn.until(() -> ((EditText) activity.findViewById(R.id.phoneEdit)).getText().toString().equals("邀请人手机号：13700000009")));
        assertEquals("13700000009", BackendServer.store().find("inviter", "_owner", "U1001").get("inviterPhone").getAsString());
    }
}
