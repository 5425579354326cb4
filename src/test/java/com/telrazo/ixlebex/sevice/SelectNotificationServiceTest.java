package com.telrazo.ixlebex.sevice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.main.activity.SourceDetailActivity2_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.BackendServer;

/** ST-16: tapping a new-goods notification renews the session and opens the goods. */
@RunWith(RobolectricTestRunner.class)
public class SelectNotificationServiceTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        LoggedIn.driver();
        app = org.robolectric.RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void newGoodsNotificationOpensTheGoods() {
        Intent tap = new Intent(app, SelectNotificationService.class).putExtra("type", 8196).putExtra("stockcode", "S5001");
        SelectNotificationService activity = Robolectric.buildActivity(SelectNotificationService.class, tap).create().get();

        assertEquals(GetSessionService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SourceDetailActivity2_.class.getName(), next.getComponent().getClassName());
        assertEquals("S5001", next.getStringExtra("stockcode"));
    }
}
