package com.telrazo.ixlebex.sevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.amap.api.location.AMapLocation;
import com.ixlebex.amap.LocationService;
import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.db2.NewCityDBHelper;
import com.telrazo.ixlebex.utl.BusProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stub.server.BackendServer;

/** City data: seeding from the bundled list, the current city from a one-shot fix. */
@RunWith(RobolectricTestRunner.class)
public class CityServicesTest {
    private Application app;
    private final List<GetNowCityService.GetCityResultEvent> events = new ArrayList<>();

    @Subscribe
    public void onCity(GetNowCityService.GetCityResultEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        LoggedIn.driver();
        BusProvider.getInstance().register(this);
        app = org.robolectric.RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        BusProvider.getInstance().unregister(this);
        BackendServer.stop();
    }

    @Test
    public void bundledCitiesAreSeeded() throws Exception {
        Robolectric.buildService(UpdateNewCityService.class, new Intent(app, UpdateNewCityService.class)).create();

        assertTrue(LoggedIn.until(() -> NewCityDBHelper.getDaoSession(app).getCityDao().count() > 0));
    }

    @Test
    public void oneShotFixGivesTheCurrentCity() throws Exception {
        Robolectric.buildService(GetNowCityService.class, new Intent(app, GetNowCityService.class)).create().startCommand(0, 1);
        Intent locate = shadowOf(app).getNextStartedService();
        assertEquals(LocationService.class.getName(), locate.getComponent().getClassName());

        LocationService locator = Robolectric.buildService(LocationService.class, locate).create().startCommand(0, 1).get();
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(31.2);
        fix.setLongitude(121.5);
        locator.onLocationChanged(fix);

        assertTrue(shadowOf(locator).isStoppedBySelf());
        assertTrue(LoggedIn.until(() -> !events.isEmpty()));
        assertEquals(3, events.get(0).state);
        assertEquals("上海市", events.get(0).nowCity.regionName);
        assertEquals("31.2", BackendServer.lastReceived("/config/info_aroundCitys").params.get("lat"));
    }
}
