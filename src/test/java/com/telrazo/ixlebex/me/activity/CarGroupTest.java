package com.telrazo.ixlebex.me.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.dialog.CenterHintDialog;
import com.telrazo.ixlebex.me.bean.ApplyListBean;
import com.telrazo.ixlebex.me.bean.QrcodeCarLeaderBean;
import com.telrazo.ixlebex.me.item.CollectionSetTimeItem;
import com.jzxiang.pickerview.wheel.WheelView;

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

/** The fleet captain's screens (CG-xx) against the backend stand-in; the driver acts as captain. */
@RunWith(RobolectricTestRunner.class)
public class CarGroupTest {

    @Before
    public void setUp() throws Exception {
        LoggedIn.driver();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private static JsonObject seed(String coll, String json) {
        return BackendServer.store().insert(coll, JsonParser.parseString(json).getAsJsonObject());
    }

    /** The captain agrees to a driver's application (driverCaptain.agree.driver.join), which holds only ids; the
     *  driver joins the fleet with his name, mobile and plate. */
    @Test
    public void captainAgreesToApplication() throws Exception {
        seed("users", "{userCode:'U1007',userName:'赵六',userMobile:'13900000007'}");
        seed("vehicles", "{id:'V1007',usercode:'U1007',platenumber:'鲁C77777'}");
        JsonObject apply = seed("driverCaptain.apply", "{id:7,_owner:'U1007',driverCaptainCode:'U1001',vehicleIds:'V1007',state:1}");
        ApplyListBean bean = new ApplyListBean();
        bean.setId(7);
        bean.setDriverName("赵六");
        ReceiveApplyDetailAct a = Robolectric.buildActivity(ReceiveApplyDetailAct.class, new Intent().putExtra("applyListBean", bean)).setup().get();
        assertEquals("赵六", ((TextView) a.findViewById(R.id.nameTv)).getText().toString());
        LoggedIn.tap(a.findViewById(R.id.agreeTv));
        assertTrue(LoggedIn.until(() -> "同意成功".equals(LoggedIn.toast())));
        assertEquals("2", Store.str(apply, "state"));
        JsonObject member = BackendServer.store().all("driverCaptain.member").get(0);
        assertEquals("赵六 13900000007 鲁C77777", Store.str(member, "driverName") + " " + Store.str(member, "driverMobile") + " " + Store.str(member, "plateNumber"));
        assertEquals("2 U1007 V1007 true", Store.str(member, "state") + " " + Store.str(member, "driverCode") + " " + Store.str(member, "vehicleId")
                + " " + member.has("id")); // joined (已加入), and removable by its id
    }

    /** From the receipt accounts list the auto-collection times are read (driverCaptain.transfertime.query); the
     *  driver taps 按单收款, then 定时收款 again, adds a second time, 07:00, by turning the hour wheel, deletes the first
     *  (its icon) and 07:00 is saved. */
    @Test
    public void collectionTimeIsSaved() throws Exception {
        seed("driverCaptain.transfertime", "{_owner:'U1001',transferTimeSetType:2,list:[8]}");
        ReceiptAccountActivity_ list = Robolectric.buildActivity(ReceiptAccountActivity_.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        assertTrue(LoggedIn.until(() -> rows.findViewHolderForAdapterPosition(3) != null));
        LoggedIn.tap(rows.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.setLv));
        CollectionSetAct a = Robolectric.buildActivity(CollectionSetAct.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertTrue(LoggedIn.until(() -> a.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE));
        LoggedIn.tap(a.findViewById(R.id.orderTv)); // the word 按单收款
        assertEquals(View.GONE, a.findViewById(R.id.timeGroup).getVisibility());
        LoggedIn.tap(a.findViewById(R.id.timeTv)); // the word 定时收款
        assertEquals(View.VISIBLE, a.findViewById(R.id.timeGroup).getVisibility());
        LoggedIn.tap(a.findViewById(R.id.addTimeTv));
        CollectionSetTimeItem second = (CollectionSetTimeItem) ((ViewGroup) a.findViewById(R.id.timeLv)).getChildAt(1);
        LoggedIn.tap(second.getTimeTv());
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        WheelView hour = pop.findViewById(R.id.hour);
        shadowOf(Looper.getMainLooper()).idle();
        LoggedIn.drag(hour, (hour.getCurrentItem() - 7) * hour.getHeight() / 5); // five rows show; a finger pulling down turns to earlier hours
        LoggedIn.tap(pop.findViewById(R.id.sure_tv));
        assertEquals("07:00", second.getTime());
        LoggedIn.tap(((CollectionSetTimeItem) ((ViewGroup) a.findViewById(R.id.timeLv)).getChildAt(0)).getDeleteIv()); // 08:00 goes
        LoggedIn.tap(a.findViewById(R.id.saveTv));
        assertTrue(LoggedIn.until(() -> "保存成功".equals(LoggedIn.toast())));
        JsonObject saved = BackendServer.store().all("driverCaptain.transfertime").get(0);
        assertEquals("2", Store.str(saved, "transferTimeSetType"));
        assertEquals("[7]", saved.get("list").toString());
    }

    /** With its only time deleted, 定时收款 can't be saved. */
    @Test
    public void timedCollectionNeedsATime() throws Exception {
        seed("driverCaptain.transfertime", "{_owner:'U1001',transferTimeSetType:2,list:[8]}");
        CollectionSetAct a = Robolectric.buildActivity(CollectionSetAct.class).setup().get();
        assertTrue(LoggedIn.until(() -> a.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE));
        LoggedIn.tap(((CollectionSetTimeItem) ((ViewGroup) a.findViewById(R.id.timeLv)).getChildAt(0)).getDeleteIv());
        assertFalse(a.findViewById(R.id.saveTv).isEnabled());
    }

    /** A captain is found by mobile number (driver.search.driverCaptain); an empty search is refused. */
    @Test
    public void captainIsFound() throws Exception {
        SearchCarLeaderAct a = Robolectric.buildActivity(SearchCarLeaderAct.class).setup().get();
        EditText search = a.findViewById(R.id.et_search);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索条件！", LoggedIn.toast());
        search.setText("13700000003");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(LoggedIn.until(() -> a.getDataList() != null && a.getDataList().size() == 1));
        assertEquals("王队长", a.getDataList().get(0).getDriverCaptainName());
        assertEquals(View.VISIBLE, a.findViewById(R.id.hintTv).getVisibility());
    }

    /** A fleet's QR code (the qrCodeInfo of its captain's card) whose fleet the driver hasn't joined offers no goods but
     *  its captain (drivercaptain.info.byqrcode); 申请加入 leads to applying to him. */
    @Test
    public void captainIsFoundByQrCode() throws Exception {
        seed("driverCaptain", "{userCode:'U1901',captainCode:'U1901',captainName:'李队长',captainMobile:'13700000004'}");
        seed("stockQr.driver.captain", "{_owner:'U1901',stockQrApiDTO:{userCode:'U1901',qrCodeInfo:'CQ1901'}}");
        ScanCarLeaderGoodsAct a = Robolectric.buildActivity(ScanCarLeaderGoodsAct.class, new Intent().putExtra("contents", "CQ1901")).setup().get();
        TextView empty = a.findViewById(R.id.emptyTv);
        assertTrue(LoggedIn.until(() -> "您未加入\n李队长(13700000004)的车队".equals(empty.getText().toString())));
        LoggedIn.tap(a.findViewById(R.id.applyTv));
        Intent apply = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("U1901", ((QrcodeCarLeaderBean) apply.getParcelableExtra("driverCaptain")).getDriverCaptainCode());
    }

    /** On 加入车队 the driver scans a fleet's code (the scanner app is played here); the code opens that fleet's goods,
     *  which offer joining it. */
    @Test
    public void scannedFleetCodeOpensItsGoods() throws Exception {
        JoinCarGroupAct a = Robolectric.buildActivity(JoinCarGroupAct.class).setup().get();
        LoggedIn.installScanner(a);
        LoggedIn.tap(a.findViewById(R.id.scanTv));
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals("com.google.zxing.client.android.SCAN", started.getAction());
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "CQ1901"));
        Intent goods = shadowOf(a).getNextStartedActivity();
        assertNotNull(goods);
        assertEquals(ScanCarLeaderGoodsAct.class.getName(), goods.getComponent().getClassName());
        assertEquals("CQ1901", goods.getStringExtra("contents"));
    }

    /** The fleet's QR card (stockQr.driver.captain.query); without a QR code yet it offers to add a receipt account. */
    @Test
    public void qrCardWithoutCode() throws Exception {
        CarLeaderQrcodeAct a = Robolectric.buildActivity(CarLeaderQrcodeAct.class).setup().get();
        assertTrue(LoggedIn.until(() -> "添加收款账户".equals(((TextView) a.findViewById(R.id.btn)).getText().toString())));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn).getVisibility());
        assertEquals("车队长：张伟", ((TextView) a.findViewById(R.id.nameTv)).getText().toString());
        assertEquals("/sjbStockOrder/router", BackendServer.lastReceived("stockQr.driver.captain.query").path);
    }

    /** The driver agrees to the captain's updated transfer agreement (driver.captaincontractno.update). */
    @Test
    public void captainAgreementIsUpdated() throws Exception {
        JsonObject contract = seed("driverCaptain.contract", "{relationId:'R1',_owner:'U1001',pactAgencyFundCode:'PA1'}");
        Intent intent = new Intent().putExtra("relationId", "R1").putExtra("pactAgencyFundCode", "PA2")
                .putExtra("pactAgencyFundUrl", "http://127.0.0.1/static/pact.html");
        CarLeaderAgreementUpdateAct a = Robolectric.buildActivity(CarLeaderAgreementUpdateAct.class, intent).setup().get();
        LoggedIn.tap(a.findViewById(R.id.sureTv));
        assertNull(BackendServer.lastReceived("driver.captaincontractno.update"));
        LoggedIn.tap(a.findViewById(R.id.choiceIv));
        LoggedIn.tap(a.findViewById(R.id.sureTv));
        assertTrue(LoggedIn.until(() -> "同意成功！".equals(LoggedIn.toast())));
        assertEquals("PA2", Store.str(contract, "pactAgencyFundCode"));
    }

    /** The driver's application shows in the history (driver.apply.record.list) and its detail
     *  (driver.apply.detail); one under review (a refused one offers no 重新申请) is sent again (driver.applyjoin.onemore),
     *  which the captain then receives. */
    @Test
    public void applicationIsSentAgain() throws Exception {
        seed("driverCaptain.apply", "{id:8,_owner:'U1001',driverCaptainCode:'U1900',vehicleIds:'V1001',state:1,createTime:1700000000000}");
        ApplyHistoryAct list = Robolectric.buildActivity(ApplyHistoryAct.class).setup().get();
        assertTrue(LoggedIn.until(() -> list.getDataList() != null && list.getDataList().size() == 1));
        assertEquals("王队长", list.getDataList().get(0).getDriverCaptainName());
        assertEquals("鲁A12345", list.getDataList().get(0).getDriverVehiclePlateNumber());

        ApplyHistoryDetailAct a = Robolectric.buildActivity(ApplyHistoryDetailAct.class, new Intent().putExtra("applyId", 8)).setup().get();
        assertTrue(LoggedIn.until(() -> "待审核".equals(((TextView) a.findViewById(R.id.stateTv)).getText().toString())));
        LoggedIn.tap(a.findViewById(R.id.applyTv));
        assertTrue(LoggedIn.until(a::isFinishing));
        JsonObject again = BackendServer.store().all("driverCaptain.apply").get(1);
        assertEquals("V1001", Store.str(again, "vehicleIds"));
        assertEquals("U1900", Store.str(again, "driverCaptainCode"));
        assertEquals("1", Store.str(again, "state"));
    }

    /** The captain's invitation shows among the driver's vehicles for that fleet (driver.apply.vehicle.list);
     *  agreeing opens the transfer agreement (driverCaptain.showprotocol), whose confirm waits for the tick; confirming
     *  joins the fleet (driverCaptain.join) and the screen closes with OK once the hint goes. */
    @Test
    public void invitationIsAccepted() throws Exception {
        JsonObject invitation = seed("driverCaptain.member", "{_owner:'U1900',id:5,state:1,driverMobile:'13800000001',plateNumber:'鲁A12345'}");
        seed("driverCaptain.protocol", "{pactAgencyFundCode:'PA1',pactAgencyFundUrl:'http://127.0.0.1/static/pact.html'}");
        ApplyCarListAct cars = Robolectric.buildActivity(ApplyCarListAct.class, new Intent().putExtra("driverCaptainCode", "U1900")).setup().get();
        RecyclerView rows = cars.findViewById(R.id.recyclerView);
        assertTrue(LoggedIn.until(() -> rows.findViewHolderForAdapterPosition(1) != null));
        TextView agree = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.applyTv);
        assertEquals("同意加入", agree.getText().toString());
        assertEquals("申请加入", ((TextView) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.applyTv)).getText().toString());
        LoggedIn.tap(agree);
        assertTrue(LoggedIn.until(() -> shadowOf(cars).peekNextStartedActivity() != null));
        CargroupAgreementActivity_ a = Robolectric.buildActivity(CargroupAgreementActivity_.class, shadowOf(cars).getNextStartedActivity()).setup().get();
        LoggedIn.tap(a.findViewById(R.id.sure));
        assertNull(BackendServer.lastReceived("driverCaptain.join"));
        assertTrue(a.findViewById(R.id.lv_web).getHeight() > 0); // the agreement shows before it is ticked
        android.widget.ImageView tick = a.findViewById(R.id.choiceImage);
        android.graphics.drawable.Drawable unticked = tick.getDrawable().getCurrent();
        LoggedIn.tap(tick);
        assertTrue(unticked != tick.getDrawable().getCurrent()); // the tick shows
        LoggedIn.tap(a.findViewById(R.id.sure));
        assertTrue(LoggedIn.until(() -> ShadowDialog.getLatestDialog() instanceof CenterHintDialog));
        assertEquals("2", Store.str(invitation, "state"));
        assertEquals("PA1", Store.str(invitation, "pactAgencyFundCode"));
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }
}
