package com.telrazo.ixlebex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.VehicleInformation;
import com.telrazo.ixlebex.item.CarSelectHeadItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.BackendServer;

/** The vehicle choice the grab opens (extras as GoodsDetailV4Frg passes them). */
@RunWith(RobolectricTestRunner.class)
public class CarSelectActivityTest {
    CarSelectActivity activity;
    ListView list;

    @Before
    public void setUp() throws Exception {
        LoggedIn.driver();
        Intent intent = CarSelectActivity.intentBuilder(RuntimeEnvironment.getApplication())
                .putExtra("isETCGoods", false).putExtra("stockId", "S5001").putExtra("isQxd", false);
        activity = LoggedIn.opened(Robolectric.buildActivity(CarSelectActivity_.class, intent)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        list = ((PullToRefreshListView) activity.findViewById(R.id.listView)).getRefreshableView();
        assertTrue(LoggedIn.until(() -> list.getAdapter().getCount() > 4));
    }

    @After
    public void tearDown() {
        LoggedIn.closeOpened();
        BackendServer.stop();
    }

    /** The laid-out row of the given plate. */
    android.view.View row(String plate) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = list.getFirstVisiblePosition(); i <= list.getLastVisiblePosition(); i++) {
            Object item = list.getAdapter().getItem(i);
            android.view.View v = list.getChildAt(i - list.getFirstVisiblePosition());
            if (item instanceof VehicleInformation && plate.equals(((VehicleInformation) item).platenumber)
                    && v.getClass().getSimpleName().startsWith("AddCarItem")) return v;
        }
        throw new AssertionError(plate);
    }

    /** A certified vehicle, confirmed, asks for the collecting captains; driving it oneself returns it to the grab. */
    @Test
    public void certifiedVehicleReturnsToGrab() throws Exception {
        BackendServer.store().insert("driverCaptain.member", JsonParser.parseString( // the vehicle is in 王队长's fleet
                "{_owner:'U1900',id:5,state:2,driverCode:'U1001',plateNumber:'鲁A12345'}").getAsJsonObject());
        assertNotNull(((ImageView) row("鲁A12345").findViewById(R.id.tvDefault)).getDrawable()); // the common vehicle's mark
        LoggedIn.tap(row("鲁A12345"));
        LoggedIn.tap(ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn));
        assertTrue(LoggedIn.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
        assertEquals("鲁A12345", BackendServer.lastReceived("collect.fare.driverCaptain.query").params.get("plateNumber"));
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        LoggedIn.tap(pop.getContentView().findViewById(R.id.lv_me));
        LoggedIn.tap(pop.getContentView().findViewById(R.id.tv_confirm));

        assertEquals(100, shadowOf(activity).getResultCode());
        assertEquals("V1001", ((VehicleInformation) shadowOf(activity).getResultIntent().getParcelableExtra("vehicle")).id);
        assertTrue(activity.isFinishing());
    }

    /** The certified vehicles are listed first, under 可选, those under review under 暂不可选, in whatever order
     *  they were added. */
    @Test
    public void certifiedVehiclesAreListedFirst() throws Exception {
        BackendServer.store().insert("vehicles", JsonParser.parseString("{id:'V1003',usercode:'U1001',platenumber:'鲁A24680',certifystate:4}").getAsJsonObject());
        activity = LoggedIn.opened(Robolectric.buildActivity(CarSelectActivity_.class, activity.getIntent())).setup().get();
        ListView cars = ((PullToRefreshListView) activity.findViewById(R.id.listView)).getRefreshableView();
        assertTrue(LoggedIn.until(() -> cars.getAdapter().getCount() > 5));
        java.util.List<String> rows = new java.util.ArrayList<>();
        for (int i = 0; i < cars.getAdapter().getCount(); i++) {
            android.view.View v = cars.getAdapter().getView(i, null, cars);
            if (v.getClass().getSimpleName().startsWith("CarSelectHeadItem")) rows.add(((TextView) v.findViewById(R.id.tvAddType)).getText().toString());
            else if (v.getClass().getSimpleName().startsWith("AddCarItem")) rows.add(((VehicleInformation) cars.getAdapter().getItem(i)).platenumber);
        }
        assertEquals(java.util.Arrays.asList("可选", "鲁A12345", "鲁A24680", "暂不可选", "鲁A67890"), rows);
    }

    /** A row that showed the vehicle under review, reused for the certified one, drops the review's background. */
    @Test
    public void reusedRowShowsCertifiedVehicleWithoutReviewBackground() {
        int review = -1, certified = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (!(item instanceof VehicleInformation) || list.getAdapter().getView(i, null, list) instanceof CarSelectHeadItem) continue;
            if ("鲁A67890".equals(((VehicleInformation) item).platenumber)) review = i;
            if ("鲁A12345".equals(((VehicleInformation) item).platenumber)) certified = i;
        }
        android.view.View row = list.getAdapter().getView(review, null, list);
        assertNotNull(row.findViewById(R.id.rlItem).getBackground()); // 审核中's orange
        row = list.getAdapter().getView(certified, row, list);

        assertEquals("已认证", ((TextView) row.findViewById(R.id.tvState)).getText().toString());
        assertNull(row.findViewById(R.id.rlItem).getBackground());
    }

    /** A vehicle still under review can't take goods. */
    @Test
    public void uncertifiedVehicleIsRefused() {
        LoggedIn.tap(row("鲁A67890"));
        assertEquals("车辆认证资料有误，无法接单", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }
}
