package com.telrazo.ixlebex.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.telrazo.ixlebex.net.HttpTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import stub.server.BackendServer;

/** The application reads its servers from the manifest and keeps a device code for logins. */
@RunWith(RobolectricTestRunner.class)
public class MyAppLikeTest {

    @Test
    public void serversAndDeviceCodeAreSetUp() {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, String> meta = BackendServer.manifestMeta();
        assertEquals(meta.get("account_url"), HttpTool.URLS3);
        assertEquals(meta.get("stock_order_url"), HttpTool.STOCK_URL);
        assertEquals(meta.get("app_secret"), HttpTool.APP_SECRET);
        assertFalse(app.getSharedPreferences("pusher", 0).getString("d", "").isEmpty());
    }
}
