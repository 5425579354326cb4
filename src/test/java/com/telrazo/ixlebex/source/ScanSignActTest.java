package com.telrazo.ixlebex.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.order.activity.SrcAddressSignActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.server.BackendServer;

/** Scan to sign unload (no in-tree caller; the location SDK's fix is played by the test). */
@RunWith(RobolectricTestRunner.class)
public class ScanSignActTest {
    ActivityController<ScanSignAct> controller;
    ScanSignAct activity;

    @Before
    public void setUp() throws Exception {
        LoggedIn.driver();
        controller = Robolectric.buildActivity(ScanSignAct.class);
        activity = controller.setup().get();
    }

    @After
    public void tearDown() {
        // closed after the test, so it doesn't stay on the app's event bus
        controller.pause().stop().destroy();
        BackendServer.stop();
    }

    void fix(long lat, long lon) {
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.ixlebex.location.MyLocation")
                .putExtra("location", "{\"latitude\":" + lat + ",\"longitude\":" + lon + "}"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** At the unload point of the order on the road, the unload sign-in opens for it. */
    @Test
    public void atUnloadPointOpensSignIn() throws Exception {
        fix(32060000, 118790000);
        assertTrue(LoggedIn.until(activity::isFinishing));
        Intent sign = shadowOf(activity).getNextStartedActivity();
        assertEquals(SrcAddressSignActivity_.class.getName(), sign.getComponent().getClassName());
        assertEquals("D7004", sign.getStringExtra("orderNumber"));
        assertEquals("D7004-U", sign.getStringExtra("addressCode"));
        assertEquals(2, sign.getIntExtra("signinKind", 0));
    }

    /** Away from any unload point, the page says so and stays. */
    @Test
    public void elsewhereShowsHint() throws Exception {
        fix(36651000, 117120000);
        assertTrue(LoggedIn.until(() -> activity.findViewById(R.id.qsLv).getVisibility() == View.VISIBLE));
        assertTrue(BackendServer.lastReceived("assureorder.driver.tobe.unload").params.get("lat").startsWith("36.65"));
    }
}
