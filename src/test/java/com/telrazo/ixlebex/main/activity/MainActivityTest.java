package com.telrazo.ixlebex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.frg.NavBarFrg;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.BackendServer;

/** The home shell of a logged-in driver: the nav bar, its four tabs and the start-up queries. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    MainActivity_ activity;
    NavBarFrg nav;

    @Before
    public void setUp() throws Exception {
        LoggedIn.driver();
        activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        nav = (NavBarFrg) activity.getSupportFragmentManager().findFragmentById(R.id.navBar);
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private Fragment tab(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** ST-07: four tabs; tapping one shows its fragment and hides the others, the service button only on goods/orders. */
    @Test
    public void tabsShowTheirFragment() throws Exception {
        assertEquals(4, nav.fragment.length);
        LoggedIn.until(() -> nav.getCurrentPos() == 1); // the start-up query moves to orders (ST-10)
        nav.getView().findViewById(R.id.tab4).performClick();
        LoggedIn.until(() -> true);
        assertFalse(tab("MeFrg").isHidden());
        assertTrue(tab("SoruceFrg").isHidden());
        assertEquals(View.GONE, activity.findViewById(R.id.kfImage).getVisibility());

        nav.getView().findViewById(R.id.tab1).performClick();
        LoggedIn.until(() -> true);
        assertFalse(tab("SoruceFrg").isHidden());
        assertTrue(tab("MeFrg").isHidden());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.kfImage).getVisibility());
    }

    /** ST-10: the stand-in's driver has a task on the way, so the home screen moves to the orders tab. */
    @Test
    public void taskOnTheWayOpensOrdersTab() throws Exception {
        assertTrue(LoggedIn.until(() -> nav.getCurrentPos() == 1));
        assertEquals("U1001", BackendServer.lastReceived("assureorder.query.orderschedule.ontheway").params.get("somethingcode"));
        assertFalse(tab("OrderFrg").isHidden());
        assertTrue(tab("SoruceFrg").isHidden());
    }
}
