package com.telrazo.ixlebex.order.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.main.activity.WriteCommentToGroupActivity_;
import com.telrazo.ixlebex.order.activity.HistoryOrderActivity_;
import com.telrazo.ixlebex.order.activity.RemoteOrderApplyUnlockAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stub.server.BackendServer;
import stub.server.Store;

/** The order lists: ongoing orders, deleting history orders, arriving for an appointment, rating an order from its row. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderListFrgTest {

    @Before
    public void setUp() throws Exception {
        LoggedIn.driver();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void ongoingListShowsTheDriversRunningOrders() throws Exception {
        BackendServer.store().coll("orderSchedules").remove(0);
        OrderListV4FrgTest.Host host = Robolectric.buildActivity(OrderListV4FrgTest.Host.class).setup().get();
        OrderListV4Frg tab = (OrderListV4Frg) host.getSupportFragmentManager().findFragmentById(android.R.id.content);
        tab.queryHashTaskOrder();
        assertTrue(LoggedIn.until(() -> tab.orderListFrg != null && tab.orderListFrg.dataList != null));
        assertEquals("1", BackendServer.lastReceived("assureorder.driverquery.list").params.get("querytype"));
        assertEquals(6, tab.orderListFrg.dataList.size());
        assertEquals("共6单", ((TextView) tab.orderListFrg.getView().findViewById(R.id.orderCountTv)).getText().toString());
    }

    @Test
    public void arrivingAtTheLoadingPointConfirmsTheAppointment() throws Exception {
        BackendServer.store().coll("orderSchedules").remove(0);
        OrderListV4FrgTest.Host host = Robolectric.buildActivity(OrderListV4FrgTest.Host.class).setup().get();
        OrderListV4Frg tab = (OrderListV4Frg) host.getSupportFragmentManager().findFragmentById(android.R.id.content);
        tab.queryHashTaskOrder();
        assertTrue(LoggedIn.until(() -> tab.orderListFrg != null && tab.orderListFrg.reservationOrder != null));
        MyOrderListFrg frg = tab.orderListFrg;
        assertEquals("AP1001", frg.reservationOrder.getAppointmentNo());

        frg.arrivalReservation("AP1001", 118.79, 32.06);
        assertTrue(LoggedIn.until(() -> ShadowDialog.getLatestDialog() instanceof TwoBtnDialog));
        LoggedIn.tap(ShadowDialog.getLatestDialog().findViewById(R.id.twoBtnDialogPositive));
        Intent unlock = shadowOf(host).getNextStartedActivity();
        assertEquals(RemoteOrderApplyUnlockAct.class.getName(), unlock.getComponent().getClassName());
        assertEquals("AP1001", unlock.getStringExtra("appointmentNo"));

        frg.arrivalReservation("AP1001", 117.121, 36.652);
        assertTrue(LoggedIn.until(() -> "确认到达成功".equals(LoggedIn.toast())));
        assertEquals("2", Store.str(BackendServer.store().find("order.appointment", "appointmentNo", "AP1001"), "certifyState"));
        assertTrue(LoggedIn.until(() -> frg.reservationOrder == null));
    }

    @Test
    public void deletingASelectedHistoryOrderRemovesIt() throws Exception {
        for (JsonObject o : BackendServer.store().all("orders"))
            o.getAsJsonObject("assureOrderDTO").add("createDate", new JsonPrimitive(System.currentTimeMillis()));
        HistoryOrderActivity_ act = Robolectric.buildActivity(HistoryOrderActivity_.class).setup().get();
        MyOrderListFrg frg = (MyOrderListFrg) act.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(LoggedIn.until(() -> frg.dataList != null && frg.dataList.size() == 2));
        // the first load's pull-down closes first: a refresh asked for while it shows is ignored
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        frg.titleBtn(new TitleFragment.TitleButton("管理"));
        LoggedIn.tap(frg.getView().findViewById(R.id.deleteTv));
        assertEquals("请选择需要删除的运单", LoggedIn.toast());
        LoggedIn.tap(frg.recyclerView.getChildAt(0));
        String number = frg.dataList.get(0).assureOrderDTO.orderNumber;
        LoggedIn.tap(frg.getView().findViewById(R.id.deleteTv));
        LoggedIn.tap(ShadowDialog.getLatestDialog().findViewById(R.id.twoBtnDialogPositive));
        assertTrue(LoggedIn.until(() -> BackendServer.lastReceived("assureorder.delete") != null));
        assertEquals(number, BackendServer.lastReceived("assureorder.delete").params.get("orderNumber"));
        assertNull(BackendServer.store().find("orders", "assureOrderDTO.orderNumber", number));
        assertTrue(LoggedIn.until(() -> frg.dataList.size() == 1));
    }

    @Test
    public void ratingAFinishedOrderFromItsRowKeepsTheComment() throws Exception {
        for (JsonObject o : BackendServer.store().all("orders"))
            o.getAsJsonObject("assureOrderDTO").add("createDate", new JsonPrimitive(System.currentTimeMillis()));
        HistoryOrderActivity_ act = Robolectric.buildActivity(HistoryOrderActivity_.class).setup().get();
        MyOrderListFrg frg = (MyOrderListFrg) act.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(LoggedIn.until(() -> frg.dataList != null && frg.dataList.size() == 2
                && frg.recyclerView.getTranslationY() == 0)); // the pull-down's header has closed
        int row = "D7006".equals(frg.dataList.get(0).assureOrderDTO.orderNumber) ? 0 : 1;
        assertEquals(1080, frg.recyclerView.getChildAt(row).getWidth()); // rows span the screen
        LoggedIn.tap(frg.recyclerView.getChildAt(row).findViewById(R.id.state2));
        Intent write = shadowOf(act).getNextStartedActivity();
        assertEquals("D7006", write.getStringExtra("commentitscode"));

        WriteCommentToGroupActivity_ w = Robolectric.buildActivity(WriteCommentToGroupActivity_.class, write.setClass(act, WriteCommentToGroupActivity_.class)).setup().get();
        LoggedIn.tap(w.findViewById(R.id.submit));
        assertEquals("请选择评价星级", LoggedIn.toast());
        ViewGroup stars = w.findViewById(R.id.ratingView).findViewById(R.id.parent);
        LoggedIn.tap(stars.getChildAt(4));
        assertEquals("请输入评价内容", String.valueOf(((EditText) w.findViewById(R.id.editText)).getHint())); // the box says what to write
        ((EditText) w.findViewById(R.id.editText)).setText("装卸及时，结算快");
        LoggedIn.tap(w.findViewById(R.id.submit));
        assertTrue(LoggedIn.until(w::isFinishing));
        assertEquals("5", BackendServer.lastReceived("comment.create").params.get("grade"));
        assertEquals("装卸及时，结算快", Store.str(BackendServer.store().find("comment", "commentitscode", "D7006"), "wordcontent"));
    }
}
