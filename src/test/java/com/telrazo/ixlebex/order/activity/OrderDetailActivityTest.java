package com.telrazo.ixlebex.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.main.activity.FlutterMainActivity;
import com.telrazo.ixlebex.main.activity.KeFuActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;

import io.flutter.plugin.common.MethodChannel;

import stub.server.BackendServer;

/** FL-02: the order page's Dart side opens the order's native screens through OrderDetailActivity's channel. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {
    @After
    public void closeActivities() {
        LoggedIn.closeOpened();
    }

    private static final MethodChannel.Result IGNORED = new MethodChannel.Result() {
        @Override
        public void success(Object result) {
        }

        @Override
        public void error(String code, String message, Object details) {
        }

        @Override
        public void notImplemented() {
        }
    };

    @Before
    public void setUp() throws Exception {
        LoggedIn.driver();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /** The order page as OrderListV4Frg opens it: the builder's route plus the order number. */
    private OrderDetailActivity open(String orderNumber) {
        Intent intent = OrderDetailActivity.intentBuilder(RuntimeEnvironment.getApplication(), orderNumber);
        if (orderNumber != null) intent.putExtra("orderNumber", orderNumber);
        return LoggedIn.opened(Robolectric.buildActivity(OrderDetailActivity.class, intent)).setup().get();
    }

    private static void call(OrderDetailActivity activity, String method, Map<String, Object> args) {
        activity.getFlutterEngine().getDartExecutor()
                .invokeMethod(FlutterMainActivity.Companion.getCHANNEL(), method, args, IGNORED);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void progressOpensOrderHistoryWithRates() {
        OrderDetailActivity activity = open("Y100001");

        call(activity, "orderProgress", Collections.singletonMap("freightRates", 1200L));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderHistoryActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals("Y100001", next.getStringExtra("orderNumber"));
        assertEquals(1200L, next.getLongExtra("freightRates", 0));
    }

    @Test
    public void callKfAsksStandInForServicePage() throws Exception {
        OrderDetailActivity activity = open("Y100001");

        call(activity, "callKf", null);

        assertTrue(LoggedIn.until(() -> shadowOf(activity).peekNextStartedActivity() != null));
        assertEquals("Y100001", BackendServer.lastReceived("custom.service.url.config.query").params.get("orderNumber"));
        Intent kefu = shadowOf(activity).getNextStartedActivity();
        assertEquals(KeFuActivity_.class.getName(), kefu.getComponent().getClassName());
        assertEquals(BackendServer.get().url() + "/static/kefu.html", kefu.getStringExtra("url"));
    }

    @Test
    public void callsWithoutOrderNumberAreIgnored() {
        OrderDetailActivity activity = open(null);

        call(activity, "orderFare", null);

        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** A history order's cancel detail is opened read-only: its screens read hisOrder as an int. */
    @Test
    public void cancelDetailOfHistoryOrderIsReadOnly() {
        OrderDetailActivity activity = open("Y100001");

        call(activity, "cancelDetail", Collections.singletonMap("hisOrder", 1));

        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderCancelNewActivity_.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("hisOrder", 0));
    }

    @Test
    public void unloadSignOfCreditOrderOpensSignScreen() {
        OrderDetailActivity activity = open("Y100001");
        Map<String, Object> args = new java.util.HashMap<>();
        args.put("unloadCode", "Z200");
        args.put("payWay", 5);

        call(activity, "unloadSign", args);

        Intent sign = shadowOf(activity).getNextStartedActivity();
        assertEquals(SrcAddressSignActivity_.class.getName(), sign.getComponent().getClassName());
        assertEquals(2, sign.getIntExtra("signinKind", 0));
        assertEquals("Z200", sign.getStringExtra("addressCode"));
        assertTrue(sign.getBooleanExtra("isQxd", false));
    }
}
