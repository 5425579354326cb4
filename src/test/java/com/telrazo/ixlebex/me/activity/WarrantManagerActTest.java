package com.telrazo.ixlebex.me.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.BackendServer;

/** The third-party authorisations are listed; one is opened and revoked. */
@RunWith(RobolectricTestRunner.class)
public class WarrantManagerActTest {

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void authorisationIsRevoked() throws Exception {
        LoggedIn.driver();
        JsonObject auth = new JsonObject();
        auth.addProperty("id", "A1");
        auth.addProperty("authName", "油卡平台");
        auth.addProperty("authTimeString", "2026-01-01");
        auth.addProperty("_owner", "U1001");
        BackendServer.store().insert("userauththreeparty", auth);

        WarrantManagerAct list = Robolectric.buildActivity(WarrantManagerAct.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        assertTrue(LoggedIn.until(() -> rows.getChildCount() == 1 && rows.getChildAt(0).findViewById(R.id.productNameTv) != null));
        LoggedIn.tap(rows.getChildAt(0));
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(WarrantDetailAct.class.getName(), open.getComponent().getClassName());

        WarrantDetailAct detail = Robolectric.buildActivity(WarrantDetailAct.class, open).setup().get();
        LoggedIn.tap(detail.findViewById(R.id.unbindTv));
        assertTrue(LoggedIn.until(detail::isFinishing));
        assertEquals("A1", BackendServer.lastReceived("userauththreeparty.operate.delete").params.get("id"));
        assertNull(BackendServer.store().find("userauththreeparty", "id", "A1"));
    }
}
