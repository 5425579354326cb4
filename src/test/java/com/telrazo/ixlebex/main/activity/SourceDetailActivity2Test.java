package com.telrazo.ixlebex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.AgentExtend;
import com.telrazo.ixlebex.bean.VehicleInformation;
import com.telrazo.ixlebex.dialog.HomeDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.me.activity.DriverOcrCertifyAct;
import com.telrazo.ixlebex.order.activity.CarrierAct;
import com.telrazo.ixlebex.order.frg.OrderListV4Frg;
import com.telrazo.ixlebex.order.frg.OrderListV4FrgTest;
import com.telrazo.ixlebex.order.activity.ComplaintSourceActivity_;
import com.telrazo.ixlebex.order.view.PayAgentInfoFeeView;
import com.telrazo.ixlebex.pop.GrabOrderTipsPop;
import com.telrazo.ixlebex.source.GoodsSafeAgreementAct;
import com.telrazo.ixlebex.source.OrderSuccessActivity;
import com.telrazo.ixlebex.source.ReservationSuccessAct;
import com.telrazo.ixlebex.source.OrderSuccessActivity_;
import com.telrazo.ixlebex.sevice.CheckPayTokenService;
import com.telrazo.ixlebex.sevice.GetWalletService;
import com.telrazo.ixlebex.sevice.getGoodsDetailService;
import com.telrazo.ixlebex.utl.BusProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stub.server.BackendServer;
import stub.server.Store;

/** The goods detail as a goods row opens it. */
@RunWith(RobolectricTestRunner.class)
public class SourceDetailActivity2Test {
    @Before
    public void setUp() throws Exception {
        LoggedIn.driver();
        // as MainActivity's certification query leaves it for the certified driver
        RuntimeEnvironment.getApplication().getSharedPreferences("isCertify", 0).edit().putBoolean("isCertify", true).commit();
    }

    @After
    public void tearDown() {
        LoggedIn.closeOpened();
        BackendServer.stop();
    }

    /** Opens the detail of a goods row, plays the location SDK's fix and runs the detail service the screen starts. */
    static SourceDetailActivity2 open(String stockcode) throws Exception {
        return open(stockcode, new Intent());
    }

    static SourceDetailActivity2 open(String stockcode, Intent extras) throws Exception {
        Intent intent = SourceDetailActivity2.intentBuilder(RuntimeEnvironment.getApplication()).putExtras(extras);
        ArrayList<String> codeList = new ArrayList<>();
        codeList.add(stockcode);
        intent.putStringArrayListExtra("codeList", codeList);
        intent.putExtra("stockcode", stockcode);
        intent.putExtra("moduletype", 2);
        SourceDetailActivity2 activity = LoggedIn.opened(Robolectric.buildActivity(SourceDetailActivity2_.class, intent)).setup().get();
        fix(activity);
        runService(activity, getGoodsDetailService.class);
        return activity;
    }

    public static void fix(SourceDetailActivity2 activity) {
        fix(activity, 36.651, 117.12);
    }

    static void fix(SourceDetailActivity2 activity, double lat, double lon) {
        shadowOf(Looper.getMainLooper()).idle();
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.ixlebex.location.MyLocation").putExtra("location",
                "{\"latitude\":" + Math.round(lat * 1e6) + ",\"longitude\":" + Math.round(lon * 1e6) + ",\"latitude_d\":" + lat + ",\"longitude_d\":" + lon + "}"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void runService(SourceDetailActivity2 activity, Class<? extends Service> type) {
        Intent started;
        while ((started = shadowOf(activity).getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(type.getName())) {
                Robolectric.buildService(type, started).create().startCommand(0, 1);
                return;
            }
        }
        throw new AssertionError(type + " not started");
    }

    /** The stand-in's goods show; the shipper's number is dialled. */
    @Test
    public void detailShowsGoodsAndDialsShipper() throws Exception {
        SourceDetailActivity2 activity = open("S5001");
        TextView goods = activity.findViewById(R.id.goodsInfoText);
        assertTrue(LoggedIn.until(() -> goods.getText().toString().startsWith("钢材")));
        assertEquals("36.651", BackendServer.lastReceived("stock.query.detail").params.get("lat"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttomLayout).getVisibility());
        assertFalse(activity.findViewById(R.id.closeIMG).isShown()); // open goods carry no closed mark
        ArrayList<View> load = new ArrayList<>();
        activity.findViewById(R.id.address_frg).findViewsWithText(load, "济南市物流园", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(load.get(0).isShown()); // the load point

        LoggedIn.drag(activity.findViewById(R.id.scroll), -900); // the call icon lies below the fold
        LoggedIn.tap(activity.findViewById(R.id.callCmyImage));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000002", dial.getDataString());
    }

    /** 更多 → 投诉 closes the pop and opens the complaint about the goods. */
    @Test
    public void complaintClosesMorePop() throws Exception {
        SourceDetailActivity2 activity = open("S5001");
        TextView goods = activity.findViewById(R.id.goodsInfoText);
        assertTrue(LoggedIn.until(() -> goods.getText().length() > 0));
        TitleFragment.TitleButton more = new TitleFragment.TitleButton(R.drawable.nav_more, "message");
        more.view = activity.findViewById(R.id.title);
        BusProvider.getInstance().post(more);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        LoggedIn.tap(pop.getContentView().findViewById(R.id.complaintLayout));
        assertFalse(pop.isShowing());
        assertEquals(ComplaintSourceActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Goods taken off the platform show the stand-in's message. */
    @Test
    public void goneGoodsShowMessage() throws Exception {
        open("S9999");
        assertTrue(LoggedIn.until(() -> "货源不存在或已下架".equals(ShadowToast.getTextOfLatestToast())));
    }

    /** A grab checks the device, pre-creates, opens the vehicle choice; the chosen vehicle's order is placed. */
    @Test
    public void grabWithChosenVehicleCreatesOrder() throws Exception {
        SourceDetailActivity2 activity = open("S5001");
        TextView goods = activity.findViewById(R.id.goodsInfoText);
        assertTrue(LoggedIn.until(() -> goods.getText().length() > 0));
        Intent[] pick = {grab(activity)};
        assertEquals(CarSelectActivity_.class.getName(), pick[0].getComponent().getClassName());
        assertEquals("S5001", BackendServer.lastReceived("assureorder.pre.create").params.get("stockCode"));
        VehicleInformation vehicle = new VehicleInformation();
        vehicle.id = "V1001";
        vehicle.platenumber = "鲁A12345";
        shadowOf(activity).receiveResult(pick[0], 100, new Intent().putExtra("vehicle", vehicle));

        assertTrue(LoggedIn.until(() -> (pick[0] = shadowOf(activity).getNextStartedActivity()) != null));
        assertEquals(OrderSuccessActivity_.class.getName(), pick[0].getComponent().getClassName());
        assertEquals("V1001", BackendServer.lastReceived("assureorder.create").params.get("vehicleCode"));

        // The order placed screen checks the vehicle's licences and opens the new order.
        OrderSuccessActivity placed = LoggedIn.opened(Robolectric.buildActivity(OrderSuccessActivity_.class, pick[0])).setup().get();
        assertTrue(LoggedIn.until(() -> BackendServer.lastReceived("driver.licence.uploadStatus") != null));
        assertEquals("V1001", BackendServer.lastReceived("driver.licence.uploadStatus").params.get("vehicleId"));
        LoggedIn.tap(placed.findViewById(R.id.orderLv));
        Intent order = shadowOf(placed).getNextStartedActivity();
        assertEquals(pick[0].getStringExtra("orderNumber"), order.getStringExtra("orderNumber"));
        assertTrue(order.getStringExtra("orderNumber").startsWith("D"));
    }

    /** Goods that take appointments book one for the chosen vehicle, once the driver's appointment of other goods
     *  not yet arrived at is changed for them; its page opens the appointment in the Flutter program; at the load point the
     *  driver's arrival is confirmed. */
    @Test
    public void appointmentGoodsBookAppointment() throws Exception {
        SourceDetailActivity2 activity = open("S5003");
        TextView grab = activity.findViewById(R.id.qiangDan);
        assertTrue(LoggedIn.until(() -> "立即预约".contentEquals(grab.getText())));
        LoggedIn.tap(grab);
        assertTrue(LoggedIn.until(() -> {
            fix(activity);
            return ShadowDialog.getLatestDialog() instanceof TwoBtnDialog;
        }));
        Dialog change = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) change.findViewById(R.id.twoBtnDialogMessage)).getText().toString().startsWith("您已预约济南市物流园的货源"));
        LoggedIn.tap(change.findViewById(R.id.twoBtnDialogPositive));
        Intent[] picked = new Intent[1];
        assertTrue(LoggedIn.until(() -> (picked[0] = shadowOf(activity).getNextStartedActivity()) != null));
        assertNull(BackendServer.store().find("order.appointment", "appointmentNo", "AP1001"));
        Intent pick = picked[0];
        VehicleInformation vehicle = new VehicleInformation();
        vehicle.id = "V1001";
        vehicle.platenumber = "鲁A12345";
        shadowOf(activity).receiveResult(pick, 100, new Intent().putExtra("vehicle", vehicle));
        Intent[] booked = new Intent[1];
        assertTrue(LoggedIn.until(() -> (booked[0] = shadowOf(activity).getNextStartedActivity()) != null));
        assertEquals(ReservationSuccessAct.class.getName(), booked[0].getComponent().getClassName());

        ReservationSuccessAct page = LoggedIn.opened(Robolectric.buildActivity(ReservationSuccessAct.class, booked[0])).setup().get();
        assertTrue(((TextView) page.findViewById(R.id.tv2)).getText().toString().contains("驾驶车辆鲁A12345到装货地"));
        LoggedIn.tap(page.findViewById(R.id.orderTv));
        String route = shadowOf(page).getNextStartedActivity().getStringExtra("route");
        assertTrue(route, route.startsWith("remoteOrderDetailPage?") && route.endsWith("?" + booked[0].getStringExtra("appointmentNo")));
        // the orders tab heads with the appointment and its loading day
        BackendServer.store().coll("orderSchedules").remove(0); // no task running: the tab shows the orders
        OrderListV4FrgTest.Host host = LoggedIn.opened(Robolectric.buildActivity(OrderListV4FrgTest.Host.class)).setup().get();
        ((OrderListV4Frg) host.getSupportFragmentManager().findFragmentById(android.R.id.content)).queryHashTaskOrder();
        assertTrue(LoggedIn.until(() -> host.findViewById(R.id.time) != null
                && booked[0].getStringExtra("appointmentLoadDate").equals(((TextView) host.findViewById(R.id.time)).getText().toString())));

        // At the load point the driver confirms his arrival from the goods
        LoggedIn.tap(grab);
        assertTrue(LoggedIn.until(() -> {
            fix(activity);
            return ShadowDialog.getLatestDialog() instanceof TwoBtnDialog && ShadowDialog.getLatestDialog() != change;
        }));
        LoggedIn.tap(ShadowDialog.getLatestDialog().findViewById(R.id.twoBtnDialogPositive)); // 确认到达
        assertTrue(LoggedIn.until(() -> {
            fix(activity, 36.67, 117.0);
            return "确认到达成功".equals(LoggedIn.toast());
        }));
    }

    /** Grab refusals: without the qualification certificate the grab is refused and the tip names what the chosen vehicle lacks. */
    @Test
    public void refusalNamesTheChosenVehicle() throws Exception {
        BackendServer.store().find("certify", "usercode", "U1001").addProperty("qualifyCertifyState", 1);
        SourceDetailActivity2 activity = open("S5001");
        TextView goods = activity.findViewById(R.id.goodsInfoText);
        assertTrue(LoggedIn.until(() -> goods.getText().length() > 0));
        VehicleInformation vehicle = new VehicleInformation();
        vehicle.id = "V1001"; // its road licence is certified
        vehicle.platenumber = "鲁A12345";
        shadowOf(activity).receiveResult(grab(activity), 100, new Intent().putExtra("vehicle", vehicle));
        assertTrue(LoggedIn.until(() -> ShadowDialog.getLatestDialog() instanceof HomeDialog));
        assertEquals("V1001", BackendServer.lastReceived("driver.licence.uploadStatus").params.get("vehicleId"));
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.cyGroup).getVisibility());
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.dlGroup).getVisibility());
    }

    /** With the driving licence expired the grab first shows the stand-in's tip (driverDevice/validate); 去认证 opens the certification. */
    @Test
    public void expiredLicenceTipBeforeGrab() throws Exception {
        BackendServer.store().find("certify", "usercode", "U1001").addProperty("driverlicenceexpiretime", System.currentTimeMillis() - 86400000L);
        SourceDetailActivity2 activity = open("S5001");
        TextView goods = activity.findViewById(R.id.goodsInfoText);
        assertTrue(LoggedIn.until(() -> goods.getText().length() > 0));
        LoggedIn.tap(activity.findViewById(R.id.qiangDan));
        assertTrue(LoggedIn.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof GrabOrderTipsPop));
        GrabOrderTipsPop tip = (GrabOrderTipsPop) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("您的驾驶证已过期，请重新认证", tip.getContentTv().getText().toString());
        LoggedIn.tap(tip.getLeftTv());
        assertEquals(DriverOcrCertifyAct.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** An agent's shared goods (opened as AgentStockFrg opens them) ask his fee once the vehicle is chosen: paid from the
     *  wallet with the pay password (stock.agentorder.pre.create), the money leaves the balance and the paid screen opens. */
    @Test
    public void agentFeeIsPaidFromTheWallet() throws Exception {
        JsonObject wallet = BackendServer.store().all("wallets").get(0);
        long before = Store.get(wallet, "walletaccount.moneybalance").getAsLong();
        AgentExtend fee = new Gson().fromJson(BackendServer.store().find("agentStocks", "stockagentcode", "A6001").get("orderagentextend"), AgentExtend.class);
        SourceDetailActivity2 activity = open("S5003", new Intent().putExtra("isAgent", true).putExtra("stockagentcode", "A6001").putExtra("orderagentextend", fee));
        TextView goods = activity.findViewById(R.id.goodsInfoText);
        assertTrue(LoggedIn.until(() -> goods.getText().length() > 0));
        Robolectric.buildService(GetWalletService.class).create().startCommand(0, 1); // as the screen's resume runs it
        BackendServer.store().remove("order.appointment", "appointmentNo", "AP1001"); // no appointment of other goods to change first
        VehicleInformation vehicle = new VehicleInformation();
        vehicle.id = "V1001";
        vehicle.platenumber = "鲁A12345";
        shadowOf(activity).receiveResult(grab(activity), 100, new Intent().putExtra("vehicle", vehicle));
        PayAgentInfoFeeView pay = (PayAgentInfoFeeView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        GridView keys = pay.findViewById(R.id.gridView);
        assertFalse(keys.isShown()); // the keypad waits for 确认支付, which gives way to it
        LoggedIn.tap(pay.findViewById(R.id.yuePayLayout));
        assertNotNull(((ImageView) pay.findViewById(R.id.yueChoiceImage)).getDrawable()); // the chosen way's tick
        LoggedIn.tap(pay.findViewById(R.id.payText));
        assertFalse(pay.findViewById(R.id.yuePayLayout).isShown());
        for (int i = 0; i < 6; i++) {
            char d = LoggedIn.PAY_PASSWORD.charAt(i);
            LoggedIn.tap(keys.getChildAt(d == '0' ? 10 : d - '1'));
            TextView slot = pay.findViewById(pay.IDS[i]);
            assertTrue(LoggedIn.until(() -> "*".contentEquals(slot.getText()))); // the key's click follows its pressed look
        }
        runService(activity, CheckPayTokenService.class);
        assertTrue(LoggedIn.until(() -> "预约成功".equals(LoggedIn.toast())));
        assertEquals(AgentFeePaySuccessActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", BackendServer.lastReceived("stock.agentorder.pre.create").params.get("paytype"));
        assertEquals(before - fee.offlineserverfees, Store.get(wallet, "walletaccount.moneybalance").getAsLong());
    }

    /** An unticked agreement stops the grab with its message. */
    @Test
    public void untickedAgreementStopsGrab() throws Exception {
        SourceDetailActivity2 activity = open("S5001");
        TextView goods = activity.findViewById(R.id.goodsInfoText);
        assertTrue(LoggedIn.until(() -> goods.getText().length() > 0));
        LoggedIn.tap(activity.findViewById(R.id.agreementCheckImage));
        LoggedIn.tap(activity.findViewById(R.id.qiangDan));
        assertEquals("请同意并勾选协议！", LoggedIn.toast());
        assertEquals(null, BackendServer.lastReceived("assureorder.pre.create"));
    }

    /** Goods with several carrier companies open their list; the default one is marked. */
    @Test
    public void carrierCompaniesListed() throws Exception {
        BackendServer.store().insert("taxCompanies", com.google.gson.JsonParser.parseString(
                "{taxCompanyCode:'T8003',taxCompanyName:'晋煤物流有限公司',stockcode:'S5002'}").getAsJsonObject()); // a carrier of other goods
        SourceDetailActivity2 activity = open("S5001");
        View carrier = activity.findViewById(R.id.chengYunLayout);
        assertTrue(LoggedIn.until(carrier::isEnabled));
        assertEquals("鲁运网络货运有限公司", ((TextView) activity.findViewById(R.id.chengYunName)).getText().toString());
        LoggedIn.tap(carrier);
        CarrierAct carriers = LoggedIn.opened(Robolectric.buildActivity(CarrierAct.class, shadowOf(activity).getNextStartedActivity())).setup().get();
        RecyclerView list = carriers.findViewById(R.id.recyclerView);
        assertTrue(LoggedIn.until(() -> list.getAdapter().getItemCount() == 2));
        assertEquals("S5001", BackendServer.lastReceived("stock.taxcompany.list.query").params.get("stockcode"));
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1000);
        assertEquals("鲁运网络货运有限公司（默认）", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.name)).getText().toString());
    }

    /** Taps the grab button, plays the fix it waits for and returns the screen it opens. */
    static Intent grab(SourceDetailActivity2 activity) throws Exception {
        BackendServer.clearReceived();
        LoggedIn.tap(activity.findViewById(R.id.qiangDan));
        assertTrue(LoggedIn.until(() -> BackendServer.received().stream().anyMatch(r -> r.path.endsWith("driverDevice/validate"))));
        Intent[] next = new Intent[1];
        // the grab waits for a fix only once the validation's reply is in: fix until it goes on (a fix is used once)
        assertTrue(LoggedIn.until(() -> {
            fix(activity);
            return (next[0] = shadowOf(activity).getNextStartedActivity()) != null;
        }));
        return next[0];
    }

    /** Goods that need the safety notice read open it first; once read, the grab goes on to the vehicle choice. */
    @Test
    public void safetyNoticeReadBeforeGrab() throws Exception {
        SourceDetailActivity2 activity = open("S5004");
        TextView goods = activity.findViewById(R.id.goodsInfoText);
        assertTrue(LoggedIn.until(() -> goods.getText().length() > 0));
        Intent notice = grab(activity);
        assertEquals(GoodsSafeAgreementAct.class.getName(), notice.getComponent().getClassName());

        GoodsSafeAgreementAct read = LoggedIn.opened(Robolectric.buildActivity(GoodsSafeAgreementAct.class, notice)).setup().get();
        LoggedIn.tap(read.findViewById(R.id.readTv));
        assertTrue(LoggedIn.until(read::isFinishing));
        shadowOf(activity).receiveResult(notice, shadowOf(read).getResultCode(), null);
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.warnLv).getVisibility());
        assertEquals(CarSelectActivity_.class.getName(), grab(activity).getComponent().getClassName());
    }
}
