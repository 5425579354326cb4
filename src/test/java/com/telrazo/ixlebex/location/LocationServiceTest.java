package com.telrazo.ixlebex.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.LocationDBHelper;
import com.telrazo.ixlebex.main.activity.MainActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.BackendServer;

/** The foreground location service uploads each AMap fix, and keeps it for later when the upload fails. */
@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {
    private UserInfo user;

    @Before
    public void setUp() throws Exception {
        user = LoggedIn.driver();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /** Binds as on a device: each of the pair gets the other's binder. */
    private static LocationService started() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, LocationService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                intent.getComponent(), new LocationService.LocationServiceBinder());
        Intent helper = new Intent(app, LocationHelperService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(helper, helper.getComponent(),
                Robolectric.buildService(LocationHelperService.class, helper).create().get().onBind(helper));
        return Robolectric.buildService(LocationService.class, intent).create().startCommand(0, 1).get();
    }

    private static AMapLocation fix(double lat, double lon) {
        AMapLocation fix = new AMapLocation("gps");
        fix.setErrorCode(0);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(1_700_000_000_000L);
        return fix;
    }

    @Test
    public void fixIsUploaded() throws Exception {
        started().onLocationChanged(fix(31.2304, 121.4737));

        assertTrue(LoggedIn.until(() -> BackendServer.lastReceived("driver.location.upload") != null));
        String msg = BackendServer.lastReceived("driver.location.upload").params.get("userLocationMessage");
        assertTrue(msg, msg.contains("\"latitude\":\"31.2304") && msg.contains("\"locateTime\":1700000000000"));
        assertEquals(1, BackendServer.store().all("locations").size());
        long rate = new com.google.gson.JsonParser().parse(BackendServer.lastReceived("driver.location.upload").reply)
                .getAsJsonObject().get("locateRate").getAsLong();
        assertTrue(LoggedIn.until(() -> LocationService.LOCATION_DISTANCE_TIME == rate)); // minutes, as the reply asks
    }

    /** A fix that carries no time is sent with the time it came, in milliseconds. */
    @Test
    public void fixWithoutTimeIsUploadedWithTheCurrentTime() throws Exception {
        AMapLocation fix = fix(31.2304, 121.4737);
        fix.setTime(0);
        long before = System.currentTimeMillis();
        started().onLocationChanged(fix);

        assertTrue(LoggedIn.until(() -> BackendServer.lastReceived("driver.location.upload") != null));
        String msg = BackendServer.lastReceived("driver.location.upload").params.get("userLocationMessage");
        long sent = new com.google.gson.JsonParser().parse(msg).getAsJsonObject().getAsJsonArray("list")
                .get(0).getAsJsonObject().get("locateTime").getAsLong();
        assertTrue(msg, sent >= before - 1000 && sent <= System.currentTimeMillis());
    }

    @Test
    public void fixIsKeptWhenTheUploadFails() throws Exception {
        LocationService service = started();
        BackendServer.stop();
        service.onLocationChanged(fix(30.5, 114.3));

        assertTrue(LoggedIn.until(() -> LocationDBHelper.getDaoSession(service).getLocationDBDao()
                .getLocationList(user.userCode).size() == 1));

        LoggedIn.driver(); // back online (the stand-in starts from its seed: the driver logs in again); the home screen uploads what was kept
        Robolectric.buildActivity(MainActivity_.class).create();
        assertTrue(LoggedIn.until(() -> LocationDBHelper.getDaoSession(service).getLocationDBDao()
                .getLocationList(user.userCode).isEmpty()));
        assertTrue(BackendServer.lastReceived("driver.location.upload").params.get("userLocationMessage").contains("\"latitude\":\"30.5\""));
    }

    @Test
    public void closeBroadcastStopsTheService() {
        LocationService service = started();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Util.CLOSE_SERVICE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(shadowOf(service).isForegroundStopped());
    }
}
