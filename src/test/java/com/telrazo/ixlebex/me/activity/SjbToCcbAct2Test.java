package com.telrazo.ixlebex.me.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.telrazo.ixlebex.LoggedIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.BackendServer;

/**
 * The CCB bank pages. The bank's SDK needs the bank's servers; its stand-in refuses to
 * start, so what runs here is the screen's own handling: it tells the driver and gives up.
 */
@RunWith(RobolectricTestRunner.class)
public class SjbToCcbAct2Test {

    @Before
    public void setUp() throws Exception {
        LoggedIn.driver();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    // A CCB withdrawal whose bank SDK can't start tells the driver and closes.
    @Test
    public void ccbWithdrawWithoutTheBankClosesWithItsMessage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SjbToCcbAct2.class)
                .putExtra("title", "提现").putExtra("sceneId", SjbToCcbAct2.Companion.getWithdraw())
                .putExtra("params", "{\"transMoney\":\"100000\"}");
        SjbToCcbAct2 a = Robolectric.buildActivity(SjbToCcbAct2.class, intent).setup().get();
        assertTrue(a.isFinishing());
        assertEquals("bank SDK not available", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }
}
