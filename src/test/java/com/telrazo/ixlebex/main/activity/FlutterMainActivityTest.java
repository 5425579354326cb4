package com.telrazo.ixlebex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.db2.NewCity;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.me.activity.LoginNewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

import stub.server.BackendServer;

/** The Dart side of the main app's Flutter pages calls FlutterMainActivity's channel. */
@RunWith(RobolectricTestRunner.class)
public class FlutterMainActivityTest {
    @After
    public void closeActivities() {
        LoggedIn.closeOpened();
    }

    /** What the native side answered one Dart call. */
    static class Reply implements MethodChannel.Result {
        Object value;
        String error;
        boolean notImplemented;

        @Override
        public void success(Object result) {
            value = result;
        }

        @Override
        public void error(String code, String message, Object details) {
            error = code;
        }

        @Override
        public void notImplemented() {
            notImplemented = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        LoggedIn.driver();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private static Reply call(FlutterMainActivity activity, String method, Object args) {
        Reply reply = new Reply();
        DartExecutor dart = activity.getFlutterEngine().getDartExecutor();
        dart.invokeMethod(FlutterMainActivity.Companion.getCHANNEL(), method, args, reply);
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    @Test
    public void startCityChosenInCityScreenGoesBackToDart() {
        FlutterMainActivity activity = LoggedIn.opened(Robolectric.buildActivity(FlutterMainActivity.class)).setup().get();

        Reply reply = call(activity, "getStartAddress", null);
        ShadowActivity.IntentForResult city = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CityActivity_.class.getName(), city.intent.getComponent().getClassName());
        assertEquals(100, city.requestCode);

        NewCity chosen = new NewCity();
        chosen.regionCode = 410100;
        chosen.regionName = "郑州市";
        shadowOf(activity).receiveResult(city.intent, 110, new Intent().putExtra("city", chosen));

        Map<?, ?> map = (Map<?, ?>) reply.value;
        assertEquals("410100", map.get("startCityCode"));
        assertEquals("郑州市", map.get("startCityName"));
    }

    @Test
    public void askServiceOpensKeFuPageFromStandIn() throws Exception {
        // The Flutter page is opened over a native screen, the one that sends the request.
        LoggedIn.opened(Robolectric.buildActivity(KeFuActivity_.class, new Intent().putExtra("url", "about:blank"))).setup();
        FlutterMainActivity activity = LoggedIn.opened(Robolectric.buildActivity(FlutterMainActivity.class)).setup().get();

        call(activity, "askService", null);

        assertTrue(LoggedIn.until(() -> shadowOf(activity).peekNextStartedActivity() != null));
        assertNotNull(BackendServer.lastReceived("custom.service.url.config.query"));
        Intent kefu = shadowOf(activity).getNextStartedActivity();
        assertEquals(KeFuActivity_.class.getName(), kefu.getComponent().getClassName());
        assertEquals(BackendServer.get().url() + "/static/kefu.html", kefu.getStringExtra("url"));
    }

    @Test
    public void cancelDialogAnswersOnlyOnConfirm() {
        FlutterMainActivity activity = LoggedIn.opened(Robolectric.buildActivity(FlutterMainActivity.class)).setup().get();

        Reply reply = call(activity, "showCancelDialog", null);
        TwoBtnDialog dialog = (TwoBtnDialog) ShadowDialog.getLatestDialog();
        assertNull(reply.value);
        LoggedIn.tap(dialog.findViewById(R.id.twoBtnDialogPositive));

        assertEquals(Boolean.TRUE, ((Map<?, ?>) reply.value).get("success"));
    }

    /** A location call without the permission asks for it; once the driver allows it, the first fix answers the call. */
    @Test
    public void locationAnswersOnceThePermissionIsAllowed() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        FlutterMainActivity activity = LoggedIn.opened(Robolectric.buildActivity(FlutterMainActivity.class)).setup().get();

        Reply reply = call(activity, "location", null);
        LoggedIn.tap(ShadowDialog.getLatestDialog().findViewById(R.id.twoBtnDialogPositive));
        // the driver allows it in the system's prompt
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.ixlebex.location.MyLocation")
                .putExtra("location", "{\"latitude\":36651000,\"longitude\":117120000,\"latitude_d\":36.651,\"longitude_d\":117.12}"));
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(reply.value);
        assertEquals(36.651, ((Map<?, ?>) reply.value).get("lat"));
    }

    @Test
    public void faceCheckAnswersItsOutcome() {
        FlutterMainActivity activity = LoggedIn.opened(Robolectric.buildActivity(FlutterMainActivity.class)).setup().get();

        // The real-person SDK is not to be had here: its stand-in finishes every check as failed.
        Reply reply = call(activity, "startAutentication", "biz-1");

        assertEquals("fail", ((Map<?, ?>) reply.value).get("success"));
    }

    @Test
    public void changedAccountLogsInAgain() {
        FlutterMainActivity activity = LoggedIn.opened(Robolectric.buildActivity(FlutterMainActivity.class)).setup().get();

        call(activity, "changeSuccess", "13800000009");
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("13800000009", activity.getSharedPreferences("USERINFO1", 0).getString("account", null));
        assertEquals(LoginNewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
