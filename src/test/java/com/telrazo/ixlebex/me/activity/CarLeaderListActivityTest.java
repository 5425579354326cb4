package com.telrazo.ixlebex.me.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.VehicleInformation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.BackendServer;

/** Choosing the captain who collects the freight (extras as CarSelectFrg passes them). */
@RunWith(RobolectricTestRunner.class)
public class CarLeaderListActivityTest {
    @Before
    public void setUp() throws Exception {
        LoggedIn.driver();
    }

    @After
    public void tearDown() {
        LoggedIn.closeOpened();
        BackendServer.stop();
    }

    /** The only captain whose fleet holds the vehicle is listed and chosen; confirming returns him with the vehicle. */
    @Test
    public void onlyCaptainIsReturned() throws Exception {
        VehicleInformation vehicle = new VehicleInformation();
        vehicle.id = "V1001";
        vehicle.platenumber = "鲁A12345";
        BackendServer.store().insert("driverCaptain.member", JsonParser.parseString( // the vehicle is in 王队长's fleet
                "{_owner:'U1900',id:5,state:2,driverCode:'U1001',plateNumber:'鲁A12345'}").getAsJsonObject());
        Intent intent = CarLeaderListActivity.intentBuilder(RuntimeEnvironment.getApplication())
                .putExtra("inVehicle", vehicle).putExtra("stockId", "S5001");
        CarLeaderListActivity activity = LoggedIn.opened(Robolectric.buildActivity(CarLeaderListActivity_.class, intent)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertTrue(LoggedIn.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2));
        assertEquals("鲁A12345", BackendServer.lastReceived("collect.fare.driverCaptain.query").params.get("plateNumber"));
        assertEquals("王队长", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name)).getText().toString());

        LoggedIn.tap(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_sure));
        assertTrue(LoggedIn.until(activity::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("U1900", shadowOf(activity).getResultIntent().getStringExtra("leaderCode"));
        assertEquals("U1900", BackendServer.lastReceived("driver.captaincontractno.update.query").params.get("captainCode"));
    }
}
