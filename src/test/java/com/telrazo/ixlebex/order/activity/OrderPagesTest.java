package com.telrazo.ixlebex.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.telrazo.ixlebex.main.activity.LookSignActivity_;
import com.telrazo.ixlebex.me.bean.OrderCaptainInfo;
import com.telrazo.ixlebex.photoview.ImageBean;

import stub.server.BackendServer;

/** The pages the order detail opens to show an order: QR code, freight, ... */
@RunWith(RobolectricTestRunner.class)
public class OrderPagesTest {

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

    /** Whether the image view shows the stand-in's picture (480 px wide) rather than its 16 px loading placeholder. */
    private static boolean arrived(Activity a, int id) {
        Drawable shown = ((ImageView) a.findViewById(id)).getDrawable();
        return shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().getWidth() == 480;
    }

    @Test
    public void qrCodeShowsTheOrdersGoodsAndCar() throws Exception {
        Intent intent = OrderQrcodeActivity.intentBuilder(RuntimeEnvironment.getApplication()).putExtra("orderNumber", "D7003");
        OrderQrcodeActivity_ a = Robolectric.buildActivity(OrderQrcodeActivity_.class, intent).setup().get();
        assertTrue(LoggedIn.until(() -> !text(a, R.id.carTv).isEmpty()));
        assertEquals("D7003", BackendServer.lastReceived("assureorder.orderqrcode.query").params.get("orderNumber"));
        assertEquals("鲁A12345", text(a, R.id.carTv));
        assertEquals("淄博市物流园", text(a, R.id.loadAddressTv));
        LoggedIn.tap(a.findViewById(R.id.qrcodeIv));
        Intent big = shadowOf(a).getNextStartedActivity();
        assertEquals(BigQrCodeAct.class.getName(), big.getComponent().getClassName());
        assertTrue(big.getStringExtra("url").endsWith("/qrcode/D7003.png"));
    }

    @Test
    public void qrCodeOfAnotherDriversOrderShowsTheMessage() throws Exception {
        Intent intent = OrderQrcodeActivity.intentBuilder(RuntimeEnvironment.getApplication()).putExtra("orderNumber", "D9999");
        Robolectric.buildActivity(OrderQrcodeActivity_.class, intent).setup();
        assertTrue(LoggedIn.until(() -> "运单不存在".equals(LoggedIn.toast())));
    }

    @Test
    public void freightShowsIncomeAndFeesOfAFinishedOrder() throws Exception {
        Intent intent = FreightDetailActivity.intentBuilder(RuntimeEnvironment.getApplication()).putExtra("orderNumber", "D7006");
        FreightDetailActivity_ a = Robolectric.buildActivity(FreightDetailActivity_.class, intent).setup().get();
        assertTrue(LoggedIn.until(() -> "扣款".equals(text(a, R.id.kkKeyText))));
        assertEquals("6930.00", text(a, R.id.ysValueText));
        assertEquals("6880.00", text(a, R.id.ssValueText));
        assertEquals("50.00", text(a, R.id.kkValueText));
    }

    @Test
    public void progressListsTheSignInsAndOpensOne() throws Exception {
        Intent intent = OrderHistoryActivity.intentBuilder(RuntimeEnvironment.getApplication()).putExtra("orderNumber", "D7004");
        OrderHistoryActivity_ a = Robolectric.buildActivity(OrderHistoryActivity_.class, intent).setup().get();
        ListView list = a.findViewById(R.id.listView);
        assertTrue(LoggedIn.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        LoggedIn.tap(list.getChildAt(0).findViewById(R.id.cardLayout));
        Intent look = shadowOf(a).getNextStartedActivity();
        assertEquals("SG1001", look.getStringExtra("signinOrderCode"));

        LookSignActivity_ sign = Robolectric.buildActivity(LookSignActivity_.class, look.setClass(a, LookSignActivity_.class)).setup().get();
        assertTrue(LoggedIn.until(() -> "济南市物流园".equals(text(sign, R.id.address))));
        assertEquals("SG1001", BackendServer.lastReceived("assureorder.signin.query").params.get("somethingcode"));
    }

    @Test
    public void goodsProofShowsTheLoadingSlipAdded() throws Exception {
        BackendServer.store().insert("assureorder.pound", com.google.gson.JsonParser.parseString(
                "{ordernumber:'D7004',addresscode:'D7004-L',url:'/upload/p.jpg',originalunit:'32.1'}").getAsJsonObject());
        Intent intent = ReceivingOrderProofActivity.intentBuilder(RuntimeEnvironment.getApplication(), "D7004");
        ReceivingOrderProofActivity_ a = Robolectric.buildActivity(ReceivingOrderProofActivity_.class, intent).setup().get();
        assertTrue(LoggedIn.until(() -> "32.1".equals(text(a, R.id.shifaText))));
        assertEquals("32.5吨", text(a, R.id.xiadanText));
        assertEquals("装货凭证", text(a, R.id.pzTv1));
        LoggedIn.tap(a.findViewById(R.id.pingzhengImage1));
        ImageBean slip = (ImageBean) shadowOf(a).getNextStartedActivity().getParcelableArrayListExtra("imageBean").get(0);
        assertTrue(slip.url.endsWith("/upload/p.jpg"));
    }

    @Test
    public void goodsProofOfAnOrderWithoutSlipsShowsItsReceipts() throws Exception {
        Intent intent = ReceivingOrderProofActivity.intentBuilder(RuntimeEnvironment.getApplication(), "D7006");
        ReceivingOrderProofActivity_ a = Robolectric.buildActivity(ReceivingOrderProofActivity_.class, intent).setup().get();
        assertTrue(LoggedIn.until(() -> "收单凭证".equals(text(a, R.id.pzTv1))));
        assertTrue(LoggedIn.until(() -> arrived(a, R.id.pingzhengImage1) && arrived(a, R.id.pingzhengImage2)));
        LoggedIn.tap(a.findViewById(R.id.pingzhengImage2));
        assertTrue(((ImageBean) shadowOf(a).getNextStartedActivity().getParcelableArrayListExtra("imageBean").get(0)).url.endsWith("/img/receipt2.jpg"));
        LoggedIn.tap(a.findViewById(R.id.xiehuoImage));
        assertTrue(((ImageBean) shadowOf(a).getNextStartedActivity().getParcelableArrayListExtra("imageBean").get(0)).url.endsWith("/img/receiveproof.jpg"));
    }

    @Test
    public void ongoingOrdersByNumbersOpenTheirDetail() throws Exception {
        BackendServer.store().find("orders", "assureOrderDTO.orderNumber", "D7004")
                .add("assignedDriverDTO", com.google.gson.JsonParser.parseString("{driverName:'赵六'}"));
        Intent intent = OrderListOngoingActivity.intentBuilder(RuntimeEnvironment.getApplication())
                .putStringArrayListExtra("numberList", new java.util.ArrayList<>(java.util.Arrays.asList("D7003", "D7004")));
        OrderListOngoingActivity_ a = Robolectric.buildActivity(OrderListOngoingActivity_.class, intent).setup().get();
        ListView list = a.findViewById(R.id.orderList);
        assertTrue(LoggedIn.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        assertEquals("D7003,D7004", BackendServer.lastReceived("assureorder.query.list.bynumbers").params.get("orderNumbers"));
        ImageView fleet = list.getChildAt(1).findViewById(R.id.cheDuiImage); // D7004 went to an assigned driver
        assertTrue(fleet.isShown() && fleet.getDrawable() != null);
        LoggedIn.tap(list.getChildAt(1));
        assertTrue(LoggedIn.until(() -> shadowOf(a).peekNextStartedActivity() != null));
        assertEquals("D7004", shadowOf(a).getNextStartedActivity().getStringExtra("orderNumber"));
    }

    @Test
    public void captainCollectionShowsTheTransfersOfTheOrder() throws Exception {
        OrderCaptainInfo captain = new OrderCaptainInfo();
        captain.captainName = "王队长";
        Intent intent = CollectionDetailActivity.intentBuilder(RuntimeEnvironment.getApplication())
                .putExtra("orderCaptainInfoDto", captain).putExtra("orderNumber", "D7006");
        CollectionDetailActivity_ a = Robolectric.buildActivity(CollectionDetailActivity_.class, intent).setup().get();
        assertEquals("王队长", text(a, R.id.nameTv));
        assertTrue(LoggedIn.until(() -> a.findViewById(R.id.detailTv).getVisibility() == View.VISIBLE));
        LoggedIn.tap(a.findViewById(R.id.detail));
        Intent next = shadowOf(a).getNextStartedActivity();

        TransferDetailActivity_ t = Robolectric.buildActivity(TransferDetailActivity_.class, next.setClass(a, TransferDetailActivity_.class)).setup().get();
        RecyclerView list = t.findViewById(R.id.recyclerView);
        assertTrue(LoggedIn.until(() -> list.getAdapter().getItemCount() == 1 && list.getTranslationY() == 0)); // the pull-down's header has closed
        assertEquals("D7006", BackendServer.lastReceived("account.moneychange.querylist.ordernumber").params.get("ordernumber"));
        assertEquals("80.00", ((TextView) list.getChildAt(0).findViewById(R.id.tv_jine)).getText().toString());
        assertEquals("运费", ((TextView) list.getChildAt(0).findViewById(R.id.tv_type)).getText().toString());
        LoggedIn.tap(list.getChildAt(0));
        assertEquals("TR1001", shadowOf(t).getNextStartedActivity().getStringExtra("tradeid"));
    }

    @Test
    public void sampleBagsScannedForTheOrderAreListed() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LookSealAct.class).putExtra("type", 0).putExtra("orderNumber", "D7004");
        Robolectric.buildActivity(LookSealAct.class, intent).setup();
        assertTrue(LoggedIn.until(() -> "您未扫描取样袋".equals(LoggedIn.toast())));

        BackendServer.store().insert("sealsample", com.google.gson.JsonParser.parseString("{orderNumber:'D7004',"
                + "sampleDetail:{num:2,qrCodeScanList:[{name:'取样袋1',code:'QY001'},{name:'取样袋2',code:'QY002'}]}}").getAsJsonObject());
        LookSealAct a = Robolectric.buildActivity(LookSealAct.class, intent).setup().get();
        LinearLayout content = a.findViewById(R.id.contentLv);
        assertTrue(LoggedIn.until(() -> content.getChildCount() == 1));
        assertEquals("取样袋（2个）", ((TextView) content.findViewById(R.id.nameTv)).getText().toString());
        LinearLayout bags = content.findViewById(R.id.itemLv);
        assertTrue(bags.getChildAt(1).getTop() >= bags.getChildAt(0).getBottom()); // one code a line
    }
}
