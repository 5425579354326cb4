package com.example.flutter_sjbdriver.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.example.flutter_sjbdriver.MyApp;
import com.example.flutter_sjbdriver.request.constant.RequestConstant;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.bean.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.server.BackendServer;

/** The second app uploads the last fix to the stand-in and schedules the next upload at the rate it answers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApp.class)
public class UploadServiceTest {

    @Before
    public void setUp() throws Exception {
        UserInfo user = LoggedIn.driver();
        // MyApp reads the secret from the manifest; these the Dart side hands over (SjbPushConfig, SjbPushBindUser).
        RequestConstant.Companion.setAppCode("100002");
        RequestConstant.Companion.setSession(user.sessionID);
    }

    @After
    public void tearDown() {
        LocationService.myAmapLocation = null;
        BackendServer.stop();
    }

    @Test
    public void lastFixIsUploadedAndNextUploadScheduled() throws Exception {
        MyAmapLocation fix = new MyAmapLocation();
        fix.latitude = 34750000;
        fix.longitude = 113620000;
        fix.locateTime = 1700000000;
        LocationService.myAmapLocation = fix;
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);

        Robolectric.buildService(UploadService.class).create().startCommand(0, 1);

        assertTrue(LoggedIn.until(() -> shadowOf(alarms).peekNextScheduledAlarm() != null));
        BackendServer.Received upload = BackendServer.lastReceived("driver.location.upload");
        JsonObject point = JsonParser.parseString(upload.params.get("userLocationMessage")).getAsJsonObject()
                .getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals(34.75, point.get("latitude").getAsDouble(), 1e-6);
        assertEquals(1700000000000L, point.get("locateTime").getAsLong());
        // The next upload comes after the rate (minutes) the stand-in answered.
        long rate = JsonParser.parseString(upload.reply).getAsJsonObject().get("locateRate").getAsLong();
        long in = shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
        assertEquals(rate * 60000, in, 5000);
    }

    /** A fix that carries no time is sent with the time it arrived. */
    @Test
    public void fixWithoutTimeIsSentWithArrivalTime() throws Exception {
        LocationService service = Robolectric.buildService(LocationService.class).create().startCommand(0, 1).get();
        service.onLocationChanged(new AMapLocation("gps"));

        assertTrue(LoggedIn.until(() -> BackendServer.lastReceived("driver.location.upload") != null));
        JsonObject point = JsonParser.parseString(BackendServer.lastReceived("driver.location.upload").params.get("userLocationMessage"))
                .getAsJsonObject().getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals(System.currentTimeMillis(), point.get("locateTime").getAsLong(), 60000);
    }
}
