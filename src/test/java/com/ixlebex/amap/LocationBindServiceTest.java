package com.ixlebex.amap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A bound screen (web page, publishing) reads the fix that arrives after it binds. */
@RunWith(RobolectricTestRunner.class)
public class LocationBindServiceTest {

    @Test
    public void boundScreenReadsTheLatestFix() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationBindService.class);
        LocationBindService service = Robolectric.buildService(LocationBindService.class, intent).create().get();
        LocationBindService.LocationBiner binder = (LocationBindService.LocationBiner) service.onBind(intent);
        assertNull(binder.getLocation());

        AMapLocation fix = new AMapLocation("lbs");
        fix.setLatitude(30.5);
        fix.setLongitude(114.3);
        service.onLocationChanged(fix);

        MyAmapLocation read = new Gson().fromJson(binder.getLocation(), MyAmapLocation.class);
        assertEquals(30_500_000L, read.latitude);
        assertEquals(binder.getLocation(), LocationService.getStaticLocationJson());
    }
}
