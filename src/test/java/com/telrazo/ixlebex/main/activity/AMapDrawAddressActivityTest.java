package com.telrazo.ixlebex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import android.app.Activity;

import com.telrazo.dd.bean.DDZoneBean;
import com.telrazo.ixlebex.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** SU-05: the address map shows the place's contact and dials it (the map itself is AMap's native view). */
@RunWith(RobolectricTestRunner.class)
public class AMapDrawAddressActivityTest {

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
    public void contactIsShownAndDialled() {
        DDZoneBean zone = new DDZoneBean();
        zone.address = "郑州市金水区";
        zone.lat = 34.75;
        zone.lon = 113.62;
        zone.contastName = "王经理";
        zone.contastTel = "13800000009";
        Intent intent = AMapDrawAddressActivity.intentBuilder(RuntimeEnvironment.getApplication()).putExtra("zone", zone);
        AMapDrawAddressActivity_ map = opened(Robolectric.buildActivity(AMapDrawAddressActivity_.class, intent)).setup().get();

        assertEquals("王经理", ((TextView) map.findViewById(R.id.relationNameText)).getText().toString());
        map.findViewById(R.id.phone).performClick();

        Intent dial = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000009", dial.getDataString());
    }
}
