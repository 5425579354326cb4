package com.telrazo.ixlebex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.City;
import com.telrazo.ixlebex.db2.NewCity;
import com.telrazo.ixlebex.db2.NewCityDBHelper;
import com.telrazo.ixlebex.sevice.UpdateNewCityService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import stub.server.BackendServer;

/** The city picker: the goods filter's destination and a tapped city returned and kept as history. */
@RunWith(RobolectricTestRunner.class)
public class CityActivityTest {
    @Before
    public void setUp() throws Exception {
        LoggedIn.driver();
    }

    @After
    public void tearDown() {
        LoggedIn.closeOpened();
        BackendServer.stop();
    }

    /** With no history yet, the row offers "全国"; choosing it returns it as the destination. */
    @Test
    public void wholeCountryIsOfferedAndReturned() {
        Intent intent = CityActivity.intentBuilder(RuntimeEnvironment.getApplication()).putExtra("isStart", false).putExtra("title", "目的地");
        CityActivity activity = LoggedIn.opened(Robolectric.buildActivity(CityActivity_.class, intent)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((ImageView) activity.findViewById(R.id.locationImage)).getDrawable() != null); // the mark of locating
        TextView all = (TextView) ((ViewGroup) activity.findViewById(R.id.flowLayout)).getChildAt(0);
        assertEquals("全国", all.getText().toString());

        LoggedIn.tap(all);
        assertEquals(110, shadowOf(activity).getResultCode());
        assertEquals(0, ((NewCity) shadowOf(activity).getResultIntent().getParcelableExtra("city")).regionCode);
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("isStart", true));
    }

    @Test
    public void tappedCityReturnsAndIsKeptInHistory() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The start screen seeds the city table from the bundled list.
        Robolectric.buildService(UpdateNewCityService.class).create();
        assertTrue(LoggedIn.until(() -> NewCityDBHelper.getDaoSession(app).getCityDao().count() > 0));
        CityActivity_ city = LoggedIn.opened(Robolectric.buildActivity(CityActivity_.class, CityActivity.intentBuilder(app))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The first province (北京市) lists its districts in the second column.
        ListView districts = city.findViewById(R.id.list2);
        districts.performItemClick(null, 1, 1);

        assertEquals(110, shadowOf(city).getResultCode());
        NewCity chosen = shadowOf(city).getResultIntent().getParcelableExtra("city");
        assertTrue(chosen.regionName, String.valueOf(chosen.regionCode).startsWith("11"));
        assertEquals(chosen.regionCode, NewCityDBHelper.getHistoryCitys(app).get(0).regionCode);
        assertTrue(city.isFinishing());

        // The other picker's province grid scrolls to its last province, whose city is picked.
        List<NewCity> provinces = NewCityDBHelper.getDaoSession(app).getCityDao().getProvince();
        NewCity last = provinces.get(provinces.size() - 1);
        ChoiceCity2Activity_ pick = LoggedIn.opened(Robolectric.buildActivity(ChoiceCity2Activity_.class)).setup().get();
        GridView grid = (GridView) ((ViewGroup) ((ViewGroup) pick.findViewById(R.id.contentGroup)).getChildAt(0)).getChildAt(1);
        for (int i = 0; i < 20 && grid.getLastVisiblePosition() < provinces.size() - 1; i++) LoggedIn.drag(grid, -grid.getHeight() / 2f);
        TextView cell = (TextView) grid.getChildAt(grid.getChildCount() - 1);
        assertEquals(last.nickName, cell.getText().toString());
        LoggedIn.tap(cell);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a list's tap clicks once its pressed state has shown
        for (int i = 0; i < 3 && !pick.isFinishing(); i++) {
            LoggedIn.tap(grid.getChildAt(0)); // its first city, then the whole city
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(120, shadowOf(pick).getResultCode());
        City picked = shadowOf(pick).getResultIntent().getParcelableExtra("city");
        assertTrue(picked.regionName, picked.regionCode.startsWith(String.valueOf(last.regionCode)));
    }

    /** A search that finds nothing, then one that finds a city, lists that city. */
    @Test
    public void searchAfterOneWithNoMatchListsTheMatch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(UpdateNewCityService.class).create();
        assertTrue(LoggedIn.until(() -> NewCityDBHelper.getDaoSession(app).getCityDao().count() > 0));
        ChoiceCity2Activity_ pick = LoggedIn.opened(Robolectric.buildActivity(ChoiceCity2Activity_.class)).setup().get();
        EditText search = pick.findViewById(R.id.keywordEdit);
        ListView found = pick.findViewById(R.id.cityListView);
        LoggedIn.tap(search);
        search.setText("火星");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, found.getVisibility());

        search.setText("济南");
        assertTrue(LoggedIn.until(() -> found.getVisibility() == View.VISIBLE && found.getChildCount() == 1));
        assertEquals("济南市", ((TextView) found.getChildAt(0)).getText().toString());
    }
}
