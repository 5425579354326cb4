package com.telrazo.ixlebex.around.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.main.activity.DriverDetailActivity;
import com.telrazo.ixlebex.main.activity.DriverDetailActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.server.BackendServer;

/** A driver's profile on the message board shows their name and active days. */
@RunWith(RobolectricTestRunner.class)
public class DriverDetailFrgTest {
    private ActivityController<DriverDetailActivity_> screen;

    @Before
    public void setUp() throws Exception {
        LoggedIn.driver();
    }

    @After
    public void tearDown() {
        if (screen != null) screen.pause().stop().destroy();
        BackendServer.stop();
    }

    @Test
    public void profileIsShown() throws Exception {
        Intent intent = DriverDetailActivity.intentBuilder(RuntimeEnvironment.getApplication())
                .putExtra("userCode", "U1001").putExtra("userNick", "张师傅");
        screen = Robolectric.buildActivity(DriverDetailActivity_.class, intent).setup();
        Activity activity = screen.get();

        TextView days = activity.findViewById(R.id.day);
        assertTrue(LoggedIn.until(() -> "120".equals(days.getText().toString())));
        assertEquals("张师傅", ((TextView) activity.findViewById(R.id.name)).getText().toString());
    }
}
