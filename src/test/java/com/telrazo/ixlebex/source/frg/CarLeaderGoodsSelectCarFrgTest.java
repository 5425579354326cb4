package com.telrazo.ixlebex.source.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.VehicleInformation;
import com.telrazo.ixlebex.main.activity.CarLeaderGoodsSelectCarActivity;
import com.telrazo.ixlebex.main.activity.CarLeaderGoodsSelectCarActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.BackendServer;

/** The vehicle choice for a fleet captain's goods (extras as GoodsDetailV4Frg passes them). */
@RunWith(RobolectricTestRunner.class)
public class CarLeaderGoodsSelectCarFrgTest {
    CarLeaderGoodsSelectCarActivity activity;
    CarLeaderGoodsSelectCarFrg frg;

    @Before
    public void setUp() throws Exception {
        LoggedIn.driver();
        Intent intent = CarLeaderGoodsSelectCarActivity.intentBuilder(RuntimeEnvironment.getApplication())
                .putExtra("isETCGoods", false).putExtra("stockId", "S5001").putExtra("captainCode", "U1900");
        activity = LoggedIn.opened(Robolectric.buildActivity(CarLeaderGoodsSelectCarActivity_.class, intent)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        frg = (CarLeaderGoodsSelectCarFrg) activity.getSupportFragmentManager().findFragmentById(com.ralmetra.R.id.content);
        assertTrue(LoggedIn.until(() -> frg.adapter.getItemCount() == 3));
        assertEquals("U1900", BackendServer.lastReceived("driverCaptain.query.certify.vehiclelist").params.get("captainCode"));
    }

    @After
    public void tearDown() {
        LoggedIn.closeOpened();
        BackendServer.stop();
    }

    /** The row of the driver's certified vehicle, which isn't in the captain's fleet. */
    CarLeaderGoodsSelectCarFrg.AddedCarAdapter.ItemViewHolder certified() {
        RecyclerView list = frg.recyclerView;
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < frg.adapter.getItemCount(); i++) {
            Object item = frg.adapter.getItem(i);
            if (item instanceof VehicleInformation && "V1001".equals(((VehicleInformation) item).id)
                    && list.findViewHolderForAdapterPosition(i) instanceof CarLeaderGoodsSelectCarFrg.AddedCarAdapter.ItemViewHolder)
                return (CarLeaderGoodsSelectCarFrg.AddedCarAdapter.ItemViewHolder) list.findViewHolderForAdapterPosition(i);
        }
        throw new AssertionError("V1001");
    }

    /** A vehicle outside the captain's fleet can't take the goods. */
    @Test
    public void vehicleOutsideFleetIsRefused() {
        LoggedIn.tap(certified().itemView);
        assertEquals("车辆未加入此车队，无法接单", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    /** Joining asks for the goods' captains; of two, the driver picks one in their pop (its close icon closes it) and the
     *  captain's join agreement opens. */
    @Test
    public void joinOpensCaptainsAgreement() throws Exception {
        BackendServer.store().insert("driverCaptain", JsonParser.parseString(
                "{userCode:'U1901',userName:'李队长',userMobile:'13700000004',captainCode:'U1901'}").getAsJsonObject());
        LoggedIn.tap(certified().joinTv);
        assertTrue(LoggedIn.until(() -> frg.popupWindow != null && frg.popupWindow.isShowing()));
        LoggedIn.tap(frg.popupWindow.getContentView().findViewById(R.id.closeIv));
        assertFalse(frg.popupWindow.isShowing());
        LoggedIn.tap(certified().joinTv);
        RecyclerView leaders = frg.popupWindow.getContentView().findViewById(R.id.recyclerView);
        assertTrue(LoggedIn.until(() -> frg.popupWindow.isShowing() && leaders.findViewHolderForAdapterPosition(1) != null));
        LoggedIn.tap(leaders.findViewHolderForAdapterPosition(0).itemView); // 王队长
        LoggedIn.tap(frg.popupWindow.getContentView().findViewById(R.id.sureTv));
        Intent[] next = new Intent[1];
        assertTrue(LoggedIn.until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null));
        assertEquals("S5001", BackendServer.lastReceived("collect.list.driverCaptain.query").params.get("stockCode"));
        assertEquals("U1900", next[0].getStringExtra("captainCode"));
        assertEquals("V1001", next[0].getStringExtra("vehicleIds"));
    }
}
