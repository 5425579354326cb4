package com.telrazo.ixlebex.me.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonParser;
import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.me.activity.JoinCarGroupAct;
import com.telrazo.ixlebex.me.activity.MyCarGroupActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.BackendServer;

/** CG-01: my fleet lists its drivers (driverCaptain.myCaptainVehicle) and leads to joining a fleet. */
@RunWith(RobolectricTestRunner.class)
public class MyCarGroupFrgTest {

    @Before
    public void setUp() throws Exception {
        LoggedIn.driver();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void myFleetListsItsDrivers() throws Exception {
        BackendServer.store().insert("driverCaptain.member", JsonParser.parseString(
                "{_owner:'U1001',driverName:'赵六',driverMobile:'13900000007',plateNumber:'鲁C77777'}").getAsJsonObject());
        MyCarGroupActivity_ a = Robolectric.buildActivity(MyCarGroupActivity_.class).setup().get();
        MyCarGroupFrg fleet = (MyCarGroupFrg) a.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(LoggedIn.until(() -> fleet.frgList.get(0).dataList != null && fleet.frgList.get(0).dataList.size() == 1));
        assertEquals("13900000007", fleet.frgList.get(0).dataList.get(0).getDriverMobile());

        a.findViewById(R.id.tv_join).performClick();
        assertEquals(JoinCarGroupAct.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
