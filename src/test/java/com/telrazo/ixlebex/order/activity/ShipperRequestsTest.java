package com.telrazo.ixlebex.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.AssureOrder;
import com.telrazo.ixlebex.me.bean.OrderCaptainInfo;
import com.telrazo.ixlebex.sevice.CheckPayPwdService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.server.BackendServer;
import stub.server.Store;

/** What is asked of the driver about an order: a freight consultation, a shipper's cancellation, a captain's order to confirm. */
@RunWith(RobolectricTestRunner.class)
public class ShipperRequestsTest {

    @Before
    public void setUp() throws Exception {
        LoggedIn.driver();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void refusingAConsultationIsKept() throws Exception {
        Intent intent = FreightConsultActivity.intentBuilder(RuntimeEnvironment.getApplication()).putExtra("orderNumber", "D7005");
        FreightConsultActivity_ a = Robolectric.buildActivity(FreightConsultActivity_.class, intent).setup().get();
        assertTrue(LoggedIn.until(() -> "拒绝协商".equals(text(a, R.id.refuseTv))));
        LoggedIn.tap(a.findViewById(R.id.refuse));
        LoggedIn.tap(ShadowDialog.getLatestDialog().findViewById(R.id.twoBtnDialogPositive));
        assertTrue(LoggedIn.until(() -> "操作成功".equals(LoggedIn.toast())));
        assertEquals("0", BackendServer.lastReceived("assureorder.consult.updatestate").params.get("type"));
        assertEquals("2", Store.str(BackendServer.store().find("assureorder.consult", "consultRecordCode", "CR1001"), "consultResult"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void agreeingToTheShippersCancellationCancelsTheOrder() throws Exception {
        Intent intent = OrderCancelNewActivity.intentBuilder(RuntimeEnvironment.getApplication()).putExtra("orderNumber", "D7003");
        OrderCancelNewActivity_ a = Robolectric.buildActivity(OrderCancelNewActivity_.class, intent).setup().get();
        assertTrue(LoggedIn.until(() -> "货物延期发运".equals(text(a, R.id.reason))));
        assertEquals("企业发起取消，正在等您处理", text(a, R.id.progress));
        LoggedIn.tap(a.findViewById(R.id.agree));
        LoggedIn.tap(ShadowDialog.getLatestDialog().findViewById(R.id.twoBtnDialogPositive));
        assertTrue(LoggedIn.until(() -> "取消运单成功".equals(text(a, R.id.progress))));
        assertFalse(a.findViewById(R.id.agree).isShown()); // no second reply
        assertEquals("3", BackendServer.lastReceived("assureorder.cancel.deal").params.get("type"));
        assertEquals("12", Store.str(BackendServer.store().find("orders", "assureOrderDTO.orderNumber", "D7003"), "assureOrderDTO.ordersimplestate"));
    }

    @Test
    public void aConsultationAlreadyAgreedShowsItsStatusWithoutButtons() throws Exception {
        Store.put(BackendServer.store().find("assureorder.consult", "consultRecordCode", "CR1001"), "consultResult", new com.google.gson.JsonPrimitive(3));
        Intent intent = FreightConsultActivity.intentBuilder(RuntimeEnvironment.getApplication()).putExtra("orderNumber", "D7005");
        FreightConsultActivity_ a = Robolectric.buildActivity(FreightConsultActivity_.class, intent).setup().get();
        assertTrue(LoggedIn.until(() -> "您已经同意了协商".equals(text(a, R.id.statusTv))));
    }

    @Test
    public void confirmingACaptainsOrderReadiesItForLoading() throws Exception {
        OrderCaptainInfo captain = new OrderCaptainInfo();
        captain.captainName = "王队长";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MybCarLeaderDetailAct.class)
                .putExtra("captain", captain).putExtra("orderNumber", "D7001").putExtra("lat", 36.6).putExtra("lon", 117.1);
        MybCarLeaderDetailAct a = Robolectric.buildActivity(MybCarLeaderDetailAct.class, intent).setup().get();
        assertEquals("王队长", text(a, R.id.nameTv));
        LoggedIn.tap(a.findViewById(R.id.sureTv));
        assertTrue(LoggedIn.until(a::isFinishing));
        assertEquals("确认成功", LoggedIn.toast());
        assertEquals("4", Store.str(BackendServer.store().find("orders", "assureOrderDTO.orderNumber", "D7001"), "assureOrderDTO.ordersimplestate"));

        MybCarLeaderDetailAct again = Robolectric.buildActivity(MybCarLeaderDetailAct.class, intent).setup().get();
        LoggedIn.tap(again.findViewById(R.id.sureTv));
        assertTrue(LoggedIn.until(() -> "运单已处理".equals(LoggedIn.toast())));
    }

    @Test
    public void cancellingWithACompensationSendsTheAmountTyped() throws Exception {
        AssureOrder order = new AssureOrder();
        order.orderNumber = "D7003";
        order.informationfees = 10000;
        order.emptyMargin = 10000;
        Intent intent = OrderCancelActivity.intentBuilder(RuntimeEnvironment.getApplication()).putExtra("assureOrder", order);
        OrderCancelActivity_ a = Robolectric.buildActivity(OrderCancelActivity_.class, intent).setup().get();
        ((EditText) a.findViewById(R.id.money)).setText("0.57");
        LoggedIn.tap(a.findViewById(R.id.choice1));
        LoggedIn.tap(a.findViewById(R.id.submit));
        LoggedIn.tap(ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn));
        PopupWindow pad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView keys = pad.getContentView().findViewById(R.id.gridView);
        for (char digit : LoggedIn.PAY_PASSWORD.toCharArray())
            for (int i = 0; i < keys.getAdapter().getCount(); i++)
                if (String.valueOf(digit).equals(keys.getAdapter().getItem(i))) keys.performItemClick(null, i, i);
        Robolectric.buildService(CheckPayPwdService.class, shadowOf(a).getNextStartedService()).create().startCommand(0, 1);
        assertTrue(LoggedIn.until(a::isFinishing));
        assertEquals("5700", Store.str(BackendServer.store().find("assureorder.consult", "orderNumber", "D7003"), "consultPay"));
        String parts = BackendServer.lastReceived("/assureOrder/assureOrderConsultCreate").body; // the pay password and the session go in the body, not the address
        assertTrue(parts, parts.contains("consultReq.payPassword") && parts.contains("consultReq.session"));
    }
}
