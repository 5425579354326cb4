package com.telrazo.ixlebex.around.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.ixlebex.amap.LocationService;
import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.me.activity.ArroundActivity;
import com.telrazo.ixlebex.me.activity.ArroundActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.server.BackendServer;

/** The message board locates the driver, reports the place and lists the posts around it. */
@RunWith(RobolectricTestRunner.class)
public class LiuYanBanFrgTest {
    private ActivityController<ArroundActivity_> screen;

    @Before
    public void setUp() throws Exception {
        LoggedIn.driver();
        LocationService.staticLocationJson = null; // no fix kept from an earlier test
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        BackendServer.stop();
    }

    @Test
    public void postsAroundTheFixAreListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        screen = Robolectric.buildActivity(ArroundActivity_.class, ArroundActivity.intentBuilder(app)).setup();
        Intent locate = shadowOf(app).getNextStartedService();
        assertEquals(LocationService.class.getName(), locate.getComponent().getClassName());
        // what AMap's client calls back with (it answers only once per test run here)
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(36.65);
        fix.setLongitude(117.12);
        Robolectric.buildService(LocationService.class, locate).create().get().onLocationChanged(fix);

        assertTrue(LoggedIn.until(() -> BackendServer.lastReceived("/blackboard/theme_list") != null));
        assertTrue(BackendServer.lastReceived("/user/info_location").params.get("locations").contains("\"latitude\":\"36.6"));
        assertTrue(BackendServer.lastReceived("/blackboard/theme_list").params.get("lat").startsWith("36.6"));
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) screen.get().findViewById(R.id.list)).getRefreshableView();
        assertTrue(LoggedIn.until(() -> list.getAdapter().getCount() > 0));
    }
}
