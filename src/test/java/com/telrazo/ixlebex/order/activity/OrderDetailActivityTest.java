package com.telrazo.ixlebex.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixlebex.amap.LocationService;
import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.main.activity.FlutterMainActivity;
import com.telrazo.ixlebex.main.activity.KeFuActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.Map;

import io.flutter.plugin.common.MethodChannel;

import stub.server.BackendServer;

/** The order page's Dart side opens the order's native screens through OrderDetailActivity's channel. */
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

    /** Dart sends an int that fits in 32 bits as an Integer; the history still gets the rate. */
    @Test
    public void progressKeepsRatesSentAsInt() {
        OrderDetailActivity activity = open("Y100001");

        call(activity, "orderProgress", Collections.singletonMap("freightRates", 1200));

        assertEquals(1200L, shadowOf(activity).getNextStartedActivity().getLongExtra("freightRates", 0));
    }

    /** A call made while the fix is awaited doesn't take the location call's reply. */
    @Test
    public void locationAnswersItsOwnCall() {
        OrderDetailActivity activity = open("Y100001");
        Object[] answer = new Object[1];
        activity.getFlutterEngine().getDartExecutor().invokeMethod(FlutterMainActivity.Companion.getCHANNEL(), "location", null,
                new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        answer[0] = result;
                    }

                    @Override
                    public void error(String code, String message, Object details) {
                    }

                    @Override
                    public void notImplemented() {
                    }
                });
        call(activity, "dissmissLoadingDialog", null);

        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.ixlebex.location.MyLocation")
                .putExtra("location", "{\"latitude\":36651000,\"longitude\":117120000,\"latitude_d\":36.651,\"longitude_d\":117.12}"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(36.651, ((Map<?, ?>) answer[0]).get("lat"));
    }

    /** Location allowed at the system prompt: locating starts for the Dart call. */
    @Test
    public void locationStartsOnceThePermissionIsGranted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        OrderDetailActivity activity = open("Y100001");
        call(activity, "location", null);
        LoggedIn.tap(ShadowDialog.getLatestDialog().findViewById(R.id.twoBtnDialogPositive)); // 允许
        while (shadowOf(app).getNextStartedService() != null) ;

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LocationService.class.getName(), service == null ? null : service.getComponent().getClassName());
    }
}
