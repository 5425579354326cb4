package com.telrazo.ixlebex.around.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.main.activity.ArroundMapActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.server.BackendServer;

/** The board map asks for the posts around its centre (the map itself is AMap's native view). */
@RunWith(RobolectricTestRunner.class)
public class ThemeMapFrgTest {
    private ActivityController<ArroundMapActivity_> screen;

    @Before
    public void setUp() throws Exception {
        LoggedIn.driver();
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        BackendServer.stop();
    }

    @Test
    public void postsAroundTheCentreAreAskedFor() throws Exception {
        screen = Robolectric.buildActivity(ArroundMapActivity_.class).setup();
        ThemeMapFrg map = (ThemeMapFrg) screen.get().getSupportFragmentManager().findFragmentById(com.ralmetra.R.id.content);
        assertNotNull(((ImageView) screen.get().findViewById(com.ralmetra.R.id.arrowImage)).getDrawable()); // the filter's arrow
        ThemeMapFrg.MapCondition condition = map.new MapCondition();
        map.getThemeByLocation(condition);
        assertTrue(LoggedIn.until(() -> BackendServer.lastReceived("/blackboard/theme_queryByCenter") != null));
        assertEquals("30", BackendServer.lastReceived("/blackboard/theme_queryByCenter").params.get("limit"));
    }
}
