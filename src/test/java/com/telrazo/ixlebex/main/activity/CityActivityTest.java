package com.telrazo.ixlebex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.db2.NewCity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.BackendServer;

/** SR-03: the destination picker the goods filter opens (extras as SearchSourceConditionView passes them). */
@RunWith(RobolectricTestRunner.class)
public class CityActivityTest {

    @Before
    public void setUp() throws Exception {
        LoggedIn.driver();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /** With no history yet, the row offers "全国"; choosing it returns it as the destination. */
    @Test
    public void wholeCountryIsOfferedAndReturned() {
        Intent intent = CityActivity.intentBuilder(RuntimeEnvironment.getApplication()).putExtra("isStart", false).putExtra("title", "目的地");
        CityActivity activity = Robolectric.buildActivity(CityActivity_.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView all = (TextView) ((ViewGroup) activity.findViewById(R.id.flowLayout)).getChildAt(0);
        assertEquals("全国", all.getText().toString());

        all.performClick();
        assertEquals(110, shadowOf(activity).getResultCode());
        assertEquals(0, ((NewCity) shadowOf(activity).getResultIntent().getParcelableExtra("city")).regionCode);
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("isStart", true));
    }
}
