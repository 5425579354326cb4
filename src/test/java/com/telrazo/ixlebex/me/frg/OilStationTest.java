package com.telrazo.ixlebex.me.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.client.android.ResultActivity;
import com.sun.net.httpserver.HttpServer;
import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.StoreInfo;
import com.telrazo.ixlebex.me.activity.OilPayInfoActivity_;
import com.telrazo.ixlebex.me.activity.OilPayNewActivity_;
import com.telrazo.ixlebex.me.activity.OilPaySuccessActivity_;
import com.telrazo.ixlebex.me.activity.QueryOilStationDetailAct;
import com.telrazo.ixlebex.me.activity.QueryOilStationDetailAct_;
import com.telrazo.ixlebex.oil2wallet.activity.OilOrderDetailsActivity_;
import com.telrazo.ixlebex.oil2wallet.activity.OilOrderListActivity_;
import com.telrazo.ixlebex.oil2wallet.activity.OilStationActivity_;
import com.telrazo.ixlebex.pop.NewPayPwdPop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import stub.server.BackendServer;
import stub.server.Store;

/** Oil stations and fuel orders against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OilStationTest {

    private ActivityController<?> screen;

    @Before
    public void setUp() throws Exception {
        LoggedIn.driver();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
        if (screen != null) screen.pause().stop().destroy(); // off the app's event bus
    }

    private Activity start(Class<? extends Activity> activity, Intent extras) {
        Intent intent = new Intent(extras).setClass(RuntimeEnvironment.getApplication(), activity);
        return (Activity) (screen = Robolectric.buildActivity(activity, intent).setup()).get();
    }

    @SuppressWarnings("unchecked")
    private <T> T open(Class<? extends Activity> activity, Intent extras) {
        return (T) ((FragmentActivity) start(activity, extras)).getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private static StoreInfo station() {
        return new Gson().fromJson(BackendServer.store().find("oilStations", "storeId", "9001"), StoreInfo.class);
    }

    // Near stations are listed once the location fix arrives; a tap opens the station.
    @Test
    public void stationsNearTheFixAreListed() throws Exception {
        OilStationTabFrg tab = open(OilStationActivity_.class, new Intent());
        OilStationListFrg frg = tab.frg;
        assertTrue(LoggedIn.until(() -> frg.getView() != null));
        // the fix the AMap LocationService broadcasts (AMap itself can't run on a JVM)
        Intent fix = new Intent("com.ixlebex.location.MyLocation").putExtra("locationType", "amap")
                .putExtra("location", "{\"latitude_d\":36.67,\"longitude_d\":117.0}");
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(fix);
        ListView list = frg.lv.getRefreshableView();
        assertTrue(LoggedIn.until(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()));
        assertEquals("36.67", BackendServer.lastReceived("oilgas.store.list.query").params.get("lan"));
        assertEquals("18.761km", ((TextView) list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.tv_distance)).getText().toString());
        LoggedIn.tap(list.getChildAt(list.getHeaderViewsCount()));
        assertTrue(LoggedIn.until(() -> shadowOf(frg.getActivity()).peekNextStartedActivity() != null));
        Intent next = shadowOf(frg.getActivity()).getNextStartedActivity();
        assertEquals(QueryOilStationDetailAct_.class.getName(), next.getComponent().getClassName());
        assertEquals("9001", next.getStringExtra("storeId"));
    }

    // The station detail shows the station and leads to buying fuel there.
    @Test
    public void stationDetailLeadsToBuying() throws Exception {
        QueryOilStationDetailAct a = (QueryOilStationDetailAct) start(QueryOilStationDetailAct_.class,
                QueryOilStationDetailAct.build(RuntimeEnvironment.getApplication(), "9001"));
        TextView name = a.findViewById(R.id.tv_com_name);
        assertTrue(LoggedIn.until(() -> "济南东站加油站".equals(name.getText().toString())));
        a.toBuy();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(OilPayNewActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals(9001, ((StoreInfo) next.getParcelableExtra("storeInfo")).storeId);
    }

    // A scanned station pay code opens fuel buying at that station.
    @Test
    public void scannedStationCodeOpensBuying() throws Exception {
        Activity a = start(ResultActivity.class, new Intent().putExtra("content", "https://api.fuelpartner.example/qr?store=9001"));
        assertTrue(LoggedIn.until(() -> shadowOf(a).peekNextStartedActivity() != null));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(OilPayNewActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals(9001, ((StoreInfo) next.getParcelableExtra("storeInfo")).storeId);
    }

    // A fuel order by quantity is created at the station for the vehicle and fuel chosen on their wheels (the
    // second of each: 鲁A67890, 92#汽油) and handed to payment; pay does nothing before a quantity is typed.
    @Test
    public void fuelOrderIsCreated() throws Exception {
        OilPaySubmitNumberFrg frg = open(OilPayNewActivity_.class, new Intent().putExtra("storeInfo", station()));
        assertTrue(LoggedIn.until(() -> frg.goodscode != null && frg.carId != null));
        LoggedIn.tap(frg.payText);
        assertNull(BackendServer.lastReceived("oilgas.order.create"));
        LoggedIn.tap(frg.getView().findViewById(R.id.car));
        View wheel = frg.carNumberPop.getContentView().findViewById(R.id.title);
        LoggedIn.drag(wheel, -wheel.getHeight() / 2f); // a finger pushing up turns to the last row
        LoggedIn.tap(frg.carNumberPop.getContentView().findViewById(R.id.sure)); // 确定
        LoggedIn.tap(frg.getView().findViewById(R.id.goods));
        View fuels = frg.pop.getContentView().findViewById(R.id.title);
        LoggedIn.drag(fuels, -fuels.getHeight() / 2f);
        LoggedIn.tap(frg.pop.getContentView().findViewById(R.id.sure)); // 确定
        frg.moneyText.setText("100");
        LoggedIn.tap(frg.payText);
        assertTrue(LoggedIn.until(() -> shadowOf(frg.getActivity()).peekNextStartedActivityForResult() != null));
        assertEquals(2, BackendServer.store().all("oilOrders").size());
        String no = Store.str(BackendServer.store().all("oilOrders").get(1), "orderNo");
        assertEquals("790.00", Store.str(BackendServer.store().all("oilOrders").get(1), "marketMoney"));
        assertEquals("V1002", BackendServer.lastReceived("oilgas.order.create").params.get("vehicleid"));
        Intent next = shadowOf(frg.getActivity()).getNextStartedActivity();
        assertEquals(OilPayInfoActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals(no, next.getStringExtra("orderNo"));
    }

    // At a station that sells by amount, the order is created for the yuan typed, sent in 1/10000 yuan.
    @Test
    public void fuelOrderByAmountSendsTheTypedMoney() throws Exception {
        StoreInfo byAmount = station();
        byAmount.payPageFlag = 0;
        OilPaySubmitInfoFrg frg = open(OilPayNewActivity_.class, new Intent().putExtra("storeInfo", byAmount));
        assertTrue(LoggedIn.until(() -> frg.goodscode != null && frg.carId != null));
        frg.moneyText.setText("100.07");
        LoggedIn.tap(frg.payText);
        assertTrue(LoggedIn.until(() -> BackendServer.lastReceived("oilgas.order.create") != null));
        assertEquals("1000700", BackendServer.lastReceived("oilgas.order.create").params.get("payMoney"));
    }

    // A fuel order is paid from the oil balance with the pay password: the money leaves it and the order is paid.
    @Test
    public void fuelOrderIsPaidFromTheOilBalance() throws Exception {
        JsonObject oil = BackendServer.store().all("oilWallets").get(0);
        oil.addProperty("oilmoneyamount", 10000000); // 1000.00 yuan, more than the order's 720.00
        OilPayInfoFrg frg = open(OilPayInfoActivity_.class, new Intent().putExtra("orderNo", "OO1001"));
        assertTrue(LoggedIn.until(() -> "￥720.00".equals(frg.actmoneyText.getText().toString())));
        LoggedIn.tap(frg.sureText);
        payWithPassword(frg);
        assertEquals(OilPaySuccessActivity_.class.getName(),
                shadowOf(frg.getActivity()).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals(10000000 - 7200000, oil.get("oilmoneyamount").getAsLong());
        assertEquals(1, Store.get(BackendServer.store().find("oilOrders", "orderNo", "OO1001"), "payState").getAsInt());
    }

    // A fuel order costing more than the oil balance (32.00) offers the wallet with its balance and is paid
    // from it; the fuel orders show it paid from the wallet balance.
    @Test
    public void fuelOrderIsPaidFromTheWallet() throws Exception {
        JsonObject wallet = BackendServer.store().all("wallets").get(0).getAsJsonObject("walletaccount");
        wallet.addProperty("moneybalance", 10000000); // 1000.00 yuan, more than the order's 720.00
        OilPayInfoFrg frg = open(OilPayInfoActivity_.class, new Intent().putExtra("orderNo", "OO1001"));
        assertTrue(LoggedIn.until(() -> "（可用余额￥1000.00）".equals(frg.tvWalletType.getText().toString())));
        assertEquals(View.GONE, frg.rlOilCard.getVisibility());
        LoggedIn.tap(frg.sureText);
        payWithPassword(frg);
        assertEquals("2", BackendServer.lastReceived("oilgas.order.pay").params.get("payWay"));
        assertEquals(10000000 - 7200000, wallet.get("moneybalance").getAsLong());
        assertEquals(1, Store.get(BackendServer.store().find("oilOrders", "orderNo", "OO1001"), "payState").getAsInt());
        // The fuel orders show the paid order's pay type
        screen.pause().stop().destroy();
        Activity orders = start(OilOrderListActivity_.class, new Intent());
        assertTrue(LoggedIn.until(() -> orders.findViewById(R.id.paytypeText) != null
                && "钱包余额支付".equals(((TextView) orders.findViewById(R.id.paytypeText)).getText().toString())));
        // its detail shows the payment's serial number (订单支付流水号)
        screen.pause().stop().destroy();
        Activity detail = start(OilOrderDetailsActivity_.class, new Intent().putExtra("id", "OO1001"));
        assertTrue(LoggedIn.until(() -> ((TextView) detail.findViewById(R.id.orderPayNumberText)).getText().length() > 0));
    }

    // An order query answered by a page that is no JSON (a gateway's) leaves the pay screen open with a message.
    @Test
    public void payScreenTellsOfAReplyThatIsNoJson() throws Exception {
        int port = BackendServer.get().port();
        BackendServer.stop();
        HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        gateway.createContext("/", ex -> {
            byte[] page = "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        gateway.start();
        try {
            open(OilPayInfoActivity_.class, new Intent().putExtra("orderNo", "OO1001"));
            assertTrue(LoggedIn.until(() -> "查询失败！".equals(LoggedIn.toast())));
        } finally {
            gateway.stop(0);
        }
    }

    /** Types the pay password into the pop the pay tap opened; the token service it starts sends the payment. */
    @SuppressWarnings("unchecked")
    private static void payWithPassword(OilPayInfoFrg frg) throws Exception {
        NewPayPwdPop pop = frg.pop;
        for (char ch : LoggedIn.PAY_PASSWORD.toCharArray()) pop.click(String.valueOf(ch));
        LoggedIn.until(() -> !pop.isShowing());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService((Class<? extends Service>) Class.forName(service.getComponent().getClassName()), service)
                .create().startCommand(0, 1);
        assertTrue(LoggedIn.until(() -> shadowOf(frg.getActivity()).peekNextStartedActivityForResult() != null));
    }
}
