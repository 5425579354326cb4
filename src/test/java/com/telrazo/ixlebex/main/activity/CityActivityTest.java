package com.telrazo.ixlebex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.ListView;

import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.db2.NewCity;
import com.telrazo.ixlebex.db2.NewCityDBHelper;
import com.telrazo.ixlebex.sevice.UpdateNewCityService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** SU-04: the city picker lists the bundled cities and returns the one tapped (code 110), kept as history. */
@RunWith(RobolectricTestRunner.class)
public class CityActivityTest {

    /** Activities this test opened; closed after it, so none stays subscribed to the app's event bus. */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    private <T extends Activity> ActivityController<T> opened(ActivityController<T> controller) {
        opened.add(controller);
        return controller;
    }

    @After
    public void closeActivities() {
        for (ActivityController<?> controller : opened) controller.pause().stop().destroy();
    }

    @Test
    public void tappedCityReturnsAndIsKeptInHistory() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The start screen seeds the city table from the bundled list.
        Robolectric.buildService(UpdateNewCityService.class).create();
        assertTrue(LoggedIn.until(() -> NewCityDBHelper.getDaoSession(app).getCityDao().count() > 0));
        CityActivity_ city = opened(Robolectric.buildActivity(CityActivity_.class, CityActivity.intentBuilder(app))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The first province (北京市) lists its districts in the second column.
        ListView districts = city.findViewById(R.id.list2);
        districts.performItemClick(null, 1, 1);

        assertEquals(110, shadowOf(city).getResultCode());
        NewCity chosen = shadowOf(city).getResultIntent().getParcelableExtra("city");
        assertTrue(chosen.regionName, String.valueOf(chosen.regionCode).startsWith("11"));
        assertEquals(chosen.regionCode, NewCityDBHelper.getHistoryCitys(app).get(0).regionCode);
        assertTrue(city.isFinishing());
    }
}
