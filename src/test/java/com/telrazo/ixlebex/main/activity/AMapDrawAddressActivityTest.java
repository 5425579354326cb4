package com.telrazo.ixlebex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.telrazo.dd.bean.DDZoneBean;
import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The address map shows the place's contact and dials it (the map itself is AMap's native view). */
@RunWith(RobolectricTestRunner.class)
public class AMapDrawAddressActivityTest {
    @After
    public void closeActivities() {
        LoggedIn.closeOpened();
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
        AMapDrawAddressActivity_ map = LoggedIn.opened(Robolectric.buildActivity(AMapDrawAddressActivity_.class, intent)).setup().get();

        assertEquals("王经理", ((TextView) map.findViewById(R.id.relationNameText)).getText().toString());
        LoggedIn.tap(map.findViewById(R.id.phone));

        Intent dial = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000009", dial.getDataString());
    }
}
