package com.telrazo.ixlebex.me.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.server.BackendServer;

/** The drivers who took a goods source (opened with the goods code; no in-tree caller). */
@RunWith(RobolectricTestRunner.class)
public class RecivingTaskOrderDriverListActivityTest {
    ActivityController<RecivingTaskOrderDriverListActivity_> controller;

    @Before
    public void setUp() throws Exception {
        LoggedIn.driver();
    }

    @After
    public void tearDown() {
        // closed after the test, so it doesn't stay on the app's event bus
        if (controller != null) controller.pause().stop().destroy();
        BackendServer.stop();
    }

    /** The goods' two orders are one driver's two trips, counted in the header and his row with what he earns. */
    @Test
    public void driversOfGoodsAreCounted() throws Exception {
        JsonObject cancelled = BackendServer.store().find("orders", "assureOrderDTO.orderNumber", "D7001").deepCopy();
        cancelled.addProperty("_owner", "U1002"); // another driver's only order of the goods, cancelled: not counted
        cancelled.getAsJsonObject("assureOrderDTO").addProperty("ordersimplestate", 12);
        BackendServer.store().insert("orders", cancelled);
        controller = Robolectric.buildActivity(RecivingTaskOrderDriverListActivity_.class,
                RecivingTaskOrderDriverListActivity.intentBuilder(RuntimeEnvironment.getApplication(), "S5001"));
        RecivingTaskOrderDriverListActivity activity = controller.setup().get();
        TextView count = activity.findViewById(R.id.tv_driver_count);
        assertTrue(LoggedIn.until(() -> "已有1位司机接单".contentEquals(count.getText())));
        assertEquals("S5001", BackendServer.lastReceived("assureorder.query.orderschedule.stockcode").params.get("stockcode"));
        assertEquals("已收:￥11,700.00", ((TextView) activity.findViewById(R.id.tv_total_money)).getText().toString());
        View row = activity.lv.getRefreshableView().getAdapter().getView(activity.lv.getRefreshableView().getHeaderViewsCount(), null, activity.lv);
        assertEquals("实运2次", ((TextView) row.findViewById(R.id.countText)).getText().toString());
    }
}
