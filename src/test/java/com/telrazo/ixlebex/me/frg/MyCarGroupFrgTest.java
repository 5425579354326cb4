package com.telrazo.ixlebex.me.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dialog.CenterHintDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialog;
import com.telrazo.ixlebex.dialog.ReceiptAccountHintDialog;
import com.telrazo.ixlebex.me.activity.AccountManagerActivity_;
import com.telrazo.ixlebex.me.activity.BankListActivity_;
import com.telrazo.ixlebex.me.activity.CarGroupAddLastStepActivity_;
import com.telrazo.ixlebex.me.activity.CarGroupDriverDetailActivity_;
import com.telrazo.ixlebex.me.activity.CarGroupAddSearchActivity_;
import com.telrazo.ixlebex.me.activity.CarGroupCertifyHistoryActivity_;
import com.telrazo.ixlebex.me.activity.CarGroupDataActivity_;
import com.telrazo.ixlebex.me.activity.CarGroupSelectCarActivity_;
import com.telrazo.ixlebex.me.activity.CargroupAgreementActivity_;
import com.telrazo.ixlebex.me.activity.ChangeReceiptAccountAct;
import com.telrazo.ixlebex.me.activity.CarLeaderOrderDetailActivity_;
import com.telrazo.ixlebex.me.activity.IdleCarActivity_;
import com.telrazo.ixlebex.me.activity.JoinCarGroupAct;
import com.telrazo.ixlebex.me.activity.ReceiptAccountActivity_;
import com.telrazo.ixlebex.me.activity.ReceiptHistoryActivity_;
import com.telrazo.ixlebex.me.activity.MyCarGroupActivity_;
import com.telrazo.ixlebex.me.activity.ReviseAccountActivity_;
import com.telrazo.ixlebex.me.activity.SaveCarSuccessActivity_;
import com.telrazo.ixlebex.me.activity.WayBillActivity_;
import com.telrazo.ixlebex.me.bean.DriverBean;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import org.robolectric.shadows.ShadowDialog;

import stub.server.BackendServer;
import stub.server.Store;

/** The fleet captain's fleet and receipt accounts. */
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

    /** My fleet opens for a captain without a receipt account and offers to add one; it lists its drivers
     *  (driverCaptain.myCaptainVehicle); its menu opens on 更多, closes on 收起 and leads to joining a fleet. */
    @Test
    public void myFleetListsItsDrivers() throws Exception {
        BackendServer.store().remove("collection.account", "_owner", "U1001");
        ActivityController<MyCarGroupActivity_> empty = Robolectric.buildActivity(MyCarGroupActivity_.class).setup();
        MyCarGroupListFrg mine = ((MyCarGroupFrg) empty.get().getSupportFragmentManager().findFragmentById(R.id.content)).frgList.get(0);
        assertTrue(LoggedIn.until(() -> mine.getView().findViewById(R.id.emptyHint) != null && "添加车队收款账号，开启车队业务"
                .equals(((TextView) mine.getView().findViewById(R.id.emptyHint)).getText().toString())));
        assertTrue(mine.getView().findViewById(R.id.tv_add_account).isShown());
        empty.pause().stop().destroy();

        BackendServer.store().insert("driverCaptain.member", JsonParser.parseString(
                "{_owner:'U1001',driverName:'赵六',driverMobile:'13900000007',plateNumber:'鲁C77777'}").getAsJsonObject());
        MyCarGroupActivity_ a = Robolectric.buildActivity(MyCarGroupActivity_.class).setup().get();
        MyCarGroupFrg fleet = (MyCarGroupFrg) a.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(LoggedIn.until(() -> fleet.frgList.get(0).dataList != null && fleet.frgList.get(0).dataList.size() == 1));
        assertEquals("13900000007", fleet.frgList.get(0).dataList.get(0).getDriverMobile());

        View popLv = a.findViewById(R.id.popLv), menuLv = a.findViewById(R.id.menuLv);
        assertFalse(popLv.isShown()); // the menu opens on 更多 and closes on 收起
        LoggedIn.tap(a.findViewById(R.id.menu_iv));
        assertTrue(LoggedIn.until(() -> menuLv.getTranslationY() == 0));
        LoggedIn.tap(a.findViewById(R.id.pop_lv));
        assertTrue(LoggedIn.until(() -> !popLv.isShown()));
        assertNull(shadowOf(a).getNextStartedActivity());
        LoggedIn.tap(a.findViewById(R.id.menu_iv));
        assertTrue(LoggedIn.until(() -> menuLv.getTranslationY() == 0));
        LoggedIn.tap(a.findViewById(R.id.tv_join));
        assertEquals(JoinCarGroupAct.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** The receipt accounts list (captain/listCollectionAccount) shows the captain's account and leads to adding
     *  one; the form spans the screen; save lies under its cover until a card number is typed, then the account is added (collection.account.management.add). */
    @Test
    public void receiptAccountIsAdded() throws Exception {
        ReceiptAccountActivity_ list = Robolectric.buildActivity(ReceiptAccountActivity_.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        assertTrue(LoggedIn.until(() -> rows.getAdapter().getItemCount() == 4 && rows.findViewHolderForAdapterPosition(1) != null));
        assertEquals("4567", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvCardNo)).getText().toString());
        LoggedIn.tap(rows.findViewHolderForAdapterPosition(1).itemView);
        ReviseAccountActivity_ a = Robolectric.buildActivity(ReviseAccountActivity_.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ReviseAccountFrg account = (ReviseAccountFrg) a.getSupportFragmentManager().findFragmentById(R.id.content);
        int before = BackendServer.store().all("collection.account").size();
        LoggedIn.tap(a.findViewById(R.id.save));
        assertEquals(1080, a.findViewById(R.id.content).getWidth());
        account.bankNoTv.setText("6222020200009876543");
        LoggedIn.tap(a.findViewById(R.id.save));
        assertTrue(LoggedIn.until(() -> "添加成功！".equals(LoggedIn.toast())));
        assertEquals("6222020200009876543", Store.str(BackendServer.store().all("collection.account").get(before), "accountNumber"));
        assertEquals(before + 1, BackendServer.store().all("collection.account").size());
    }

    /** The account form's 支持银行 lists the banks that take collections (collection.bank.list.query). */
    @Test
    public void supportedBanksAreListed() throws Exception {
        ReviseAccountActivity_ a = Robolectric.buildActivity(ReviseAccountActivity_.class).setup().get();
        LoggedIn.tap(a.findViewById(R.id.backList));
        BankListActivity_ banks = Robolectric.buildActivity(BankListActivity_.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ListView list = banks.findViewById(R.id.listView);
        assertTrue(LoggedIn.until(() -> list.getChildCount() == 3));
        assertEquals("中国建设银行", ((TextView) list.getChildAt(1).findViewById(R.id.bankNameTv)).getText().toString());
    }

    /** A card scan the recognizer could not read leaves the card number to be typed; a read one fills it in. */
    @Test
    public void unreadableCardScanLeavesTheNumberToType() throws Exception {
        ReviseAccountActivity_ a = Robolectric.buildActivity(ReviseAccountActivity_.class).setup().get();
        ReviseAccountFrg account = (ReviseAccountFrg) a.getSupportFragmentManager().findFragmentById(R.id.content);
        LoggedIn.tap(a.findViewById(R.id.scanBankCard));
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("result", "无法识别"));
        assertEquals("", account.bankNoTv.getText().toString());
        LoggedIn.tap(a.findViewById(R.id.scanBankCard));
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("result", "银行卡号: 6217 0000\n1234 5678\n发卡行: 中国建设银行"));
        assertEquals("6217000012345678", account.bankNoTv.getText().toString());
    }

    /** Back from 开通自动提现授权 with the current account still unauthorised and another one authorised
     *  (captain/checkCollectionAccount), the hint offers 更换当前收款账号; there the other account is chosen and 确定
     *  makes it the default one (collection.account.set.default). */
    @Test
    public void receiptAccountIsChanged() throws Exception {
        BackendServer.store().all("collection.account").get(0).addProperty("bankWhiteListFlag", false);
        JsonObject second = BackendServer.store().insert("collection.account", JsonParser.parseString("{_owner:'U1001',accountId:2,"
                + "isDefault:0,bank:'中国建设银行',accountNumber:'6217000010001234',bankWhiteListFlag:true}").getAsJsonObject());
        ReceiptAccountActivity_ list = Robolectric.buildActivity(ReceiptAccountActivity_.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        assertTrue(LoggedIn.until(() -> rows.findViewHolderForAdapterPosition(3) != null));
        LoggedIn.tap(rows.findViewHolderForAdapterPosition(3).itemView); // 开通自动提现授权
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue(LoggedIn.until(() -> ShadowDialog.getLatestDialog() instanceof ReceiptAccountHintDialog));
        LoggedIn.tap(ShadowDialog.getLatestDialog().findViewById(R.id.bottomBtn));
        ChangeReceiptAccountAct a = Robolectric.buildActivity(ChangeReceiptAccountAct.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView cards = a.findViewById(R.id.recyclerView);
        assertTrue(LoggedIn.until(() -> cards.findViewHolderForAdapterPosition(1) != null));
        assertEquals(2, cards.getAdapter().getItemCount()); // only the authorised account, and the footer
        LoggedIn.tap(cards.findViewHolderForAdapterPosition(0).itemView);
        LoggedIn.tap(cards.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.sureTv));
        assertTrue(LoggedIn.until(() -> "设置成功".equals(LoggedIn.toast())));
        assertEquals("1", Store.str(second, "isDefault"));
    }

    /** The vehicles found by plate (driverCaptain.keyWordDriver.query) and all chosen are kept one by one
     *  (driverCaptain.captainVehicle.saveCache) on 下一步; the last step shows them and the captain's account, and on the
     *  confirmed agreement creates the fleet (driverCaptain.create) with both as its members and shows the success screen. */
    @Test
    public void fleetIsCreated() throws Exception {
        CarGroupSelectCarActivity_ choose = Robolectric.buildActivity(CarGroupSelectCarActivity_.class).setup().get();
        LoggedIn.tap(ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof MyCustomDialog).findFirst().get()
                .findViewById(R.id.tvOneBtn)); // 知道了: the vehicles are the captain's own
        LoggedIn.tap(choose.findViewById(R.id.select));
        Intent toSearch = shadowOf(choose).getNextStartedActivity();
        CarGroupAddSearchActivity_ s = Robolectric.buildActivity(CarGroupAddSearchActivity_.class, toSearch).setup().get();
        CarGroupAddSearchFrg search = (CarGroupAddSearchFrg) s.getSupportFragmentManager().findFragmentById(R.id.content);
        search.searchEt.setText("鲁A");
        search.searchEt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(LoggedIn.until(() -> search.searchRecyclerView.findViewHolderForAdapterPosition(0) != null));
        LoggedIn.tap(search.searchRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_all));
        LoggedIn.tap(s.findViewById(R.id.finish));
        shadowOf(choose).receiveResult(toSearch, Activity.RESULT_OK, shadowOf(s).getResultIntent());
        LoggedIn.tap(choose.findViewById(R.id.nextTv));
        assertTrue(LoggedIn.until(() -> shadowOf(choose).peekNextStartedActivity() != null));
        CarGroupAddLastStepActivity_ a = Robolectric.buildActivity(CarGroupAddLastStepActivity_.class,
                shadowOf(choose).getNextStartedActivity()).setup().get();
        CarGroupAddLastStepFrg last = (CarGroupAddLastStepFrg) a.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(LoggedIn.until(() -> last.saveTv.isEnabled() && BackendServer.lastReceived("driverCaptain.captainVehicle.getCacheList") != null));
        assertEquals("鲁A67890", last.driverBeanList.get(1).getPlateNumber());
        LoggedIn.tap(last.saveTv);
        View pop = last.popupWindow.getContentView();
        LoggedIn.tap(pop.findViewById(R.id.iv_checkBox));
        LoggedIn.tap(pop.findViewById(R.id.tv_save_sure));
        assertTrue(LoggedIn.until(() -> shadowOf(a).peekNextStartedActivity() != null));
        assertEquals(SaveCarSuccessActivity_.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        for (String plate : new String[]{"鲁A12345", "鲁A67890"}) { // both chosen vehicles join, with their driver
            JsonObject member = BackendServer.store().find("driverCaptain.member", "plateNumber", plate);
            assertEquals("U1001", Store.str(member, "_owner"));
            assertEquals("张伟", Store.str(member, "driverName"));
        }
        assertEquals(2, BackendServer.store().all("driverCaptain.member").size());
        assertTrue(BackendServer.store().all("driverCaptain.cache").isEmpty());
    }

    /** A captain's invitation reaches the invited driver's 我加入的车队 (driverCaptain.joinCaptainVehicle) with its
     *  captain, not the driver's own invitations to others; 同意 opens the transfer agreement (driverCaptain.showprotocol),
     *  拒绝 refuses it (driverCaptain.refuse). */
    @Test
    public void invitationReachesTheDriver() throws Exception {
        for (String r : new String[]{"{_owner:'U1900',id:5,state:1,driverMobile:'13800000001',plateNumber:'鲁A12345'}",
                "{_owner:'U1001',id:6,state:1,driverName:'赵六',driverMobile:'13900000007',plateNumber:'鲁C77777'}"})
            BackendServer.store().insert("driverCaptain.member", JsonParser.parseString(r).getAsJsonObject());
        BackendServer.store().insert("driverCaptain.protocol", JsonParser.parseString(
                "{pactAgencyFundCode:'PA1',pactAgencyFundUrl:'http://127.0.0.1/static/pact.html'}").getAsJsonObject());
        MyCarGroupActivity_ a = Robolectric.buildActivity(MyCarGroupActivity_.class).setup().get();
        MyCarGroupFrg fleet = (MyCarGroupFrg) a.getSupportFragmentManager().findFragmentById(R.id.content);
        LoggedIn.tap(fleet.joinedTv);
        assertTrue(LoggedIn.until(() -> fleet.frgList.get(1).captainList != null));
        MyCarGroupListFrg joined = fleet.frgList.get(1);
        assertEquals(1, joined.captainList.size());
        assertTrue(LoggedIn.until(() -> { // the pager slides to 我加入的车队 as frames draw it
            fleet.viewPager.computeScroll();
            return fleet.viewPager.getScrollX() == fleet.viewPager.getWidth();
        }));
        assertTrue(LoggedIn.until(() -> joined.recyclerView.findViewHolderForAdapterPosition(0) != null));
        View row = joined.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("王队长", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("鲁A12345", ((TextView) row.findViewById(R.id.tv_carNumber)).getText().toString());
        LoggedIn.tap(row.findViewById(R.id.tv_agree));
        assertTrue(LoggedIn.until(() -> shadowOf(a).peekNextStartedActivityForResult() != null));
        Intent agreement = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(CargroupAgreementActivity_.class.getName(), agreement.getComponent().getClassName());
        assertEquals("5", agreement.getStringExtra("id"));
        LoggedIn.tap(row.findViewById(R.id.tv_refuse));
        assertTrue(LoggedIn.until(() -> BackendServer.store().find("driverCaptain.member", "id", "5") == null));
        assertEquals(1, BackendServer.store().all("driverCaptain.member").size());
    }

    /** In my fleet an invited member's 提醒 reminds him (remind.join.vehicle.team) and under 编辑 the row's delete
     *  removes him (driverCaptain.goout); a fleet member's detail (driverCaptain.myCaptainVehicleDetail) shows the plate;
     *  deleting the member there removes it and closes the screen once the hint goes. */
    @Test
    public void memberIsRemoved() throws Exception {
        BackendServer.store().insert("driverCaptain.member", JsonParser.parseString(
                "{_owner:'U1001',id:'M1',state:1,driverName:'赵六',driverMobile:'13900000007',plateNumber:'鲁C77777'}").getAsJsonObject());
        BackendServer.store().insert("driverCaptain.member", JsonParser.parseString(
                "{_owner:'U1001',id:'M2',state:1,driverCode:'U1902',vehicleId:'V1902',driverName:'钱七',driverMobile:'13900000008',plateNumber:'鲁C88888'}").getAsJsonObject());
        RecyclerView rows = ((MyCarGroupFrg) Robolectric.buildActivity(MyCarGroupActivity_.class).setup().get()
                .getSupportFragmentManager().findFragmentById(R.id.content)).frgList.get(0).recyclerView;
        assertTrue(LoggedIn.until(() -> rows.findViewHolderForAdapterPosition(2) != null));
        View remind = rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_remind);
        assertTrue(remind.isShown() && remind.getWidth() > 0);
        LoggedIn.tap(remind);
        assertTrue(LoggedIn.until(() -> BackendServer.lastReceived("remind.join.vehicle.team") != null));
        assertEquals("U1902", BackendServer.lastReceived("remind.join.vehicle.team").params.get("userCode"));
        assertNull(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_remind)); // the header offers no 提醒
        LoggedIn.tap(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_edit));
        assertTrue(LoggedIn.until(() -> rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_delete).isShown()));
        View delete = rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_delete);
        assertTrue(delete.getWidth() > 0 && delete.getHeight() > 0);
        LoggedIn.tap(delete);
        LoggedIn.tap(ShadowDialog.getLatestDialog().findViewById(R.id.twoBtnDialogPositive));
        assertTrue(LoggedIn.until(() -> BackendServer.store().find("driverCaptain.member", "id", "M2") == null));

        DriverBean member = new DriverBean();
        member.setId("M1");
        member.setState(1);
        CarGroupDriverDetailActivity_ a = Robolectric.buildActivity(CarGroupDriverDetailActivity_.class,
                new Intent().putExtra("driverDetail", member)).setup().get();
        CarGroupDriverDetailFrg detail = (CarGroupDriverDetailFrg) a.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(LoggedIn.until(() -> "鲁C77777".equals(detail.carNumberTv.getText().toString())));
        detail.titleEvent(new TitleFragment.TitleButton("删除"));
        LoggedIn.tap(detail.twoBtnDialog.findViewById(R.id.twoBtnDialogPositive));
        assertTrue(LoggedIn.until(() -> ShadowDialog.getLatestDialog() instanceof CenterHintDialog));
        assertTrue(BackendServer.store().all("driverCaptain.member").isEmpty());
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    /** A receipt account's detail (collection.account.detail) is made the default one
     *  (collection.account.set.default); the re-read detail then shows the default badge. */
    @Test
    public void accountIsMadeDefault() throws Exception {
        JsonObject second = BackendServer.store().insert("collection.account", JsonParser.parseString(
                "{_owner:'U1001',accountId:2,isDefault:0,bank:'中国建设银行',accountNumber:'6217000010001234',cardholder:'张伟'}").getAsJsonObject());
        AccountManagerActivity_ a = Robolectric.buildActivity(AccountManagerActivity_.class, new Intent().putExtra("id", "2")).setup().get();
        assertTrue(LoggedIn.until(() -> a.getSupportFragmentManager().findFragmentById(R.id.content) != null));
        AccountManagerFrg account = (AccountManagerFrg) a.getSupportFragmentManager().findFragmentById(R.id.content);
        assertEquals("6217000010001234", account.bankNoTv.getText().toString());
        LoggedIn.tap(account.setTv);
        assertTrue(LoggedIn.until(() -> account.defaultTv.getVisibility() == View.VISIBLE));
        assertEquals("1", Store.str(second, "isDefault"));
        assertEquals("0", Store.str(BackendServer.store().all("collection.account").get(0), "isDefault"));
    }

    /** The collection records (account.collection.record) show their count and total; the filter for
     *  failed transfers narrows them; a failed one's 重新收款 offers the accounts in a pop its close icon closes. */
    @Test
    public void collectionRecordsAreFiltered() throws Exception {
        for (String r : new String[]{"{_owner:'U1001',batchNo:'B1',money:'100.00',recipientState:1,transferType:1}",
                "{_owner:'U1001',batchNo:'B2',money:'50.00',recipientState:2,transferType:1}"})
            BackendServer.store().insert("collection.record", JsonParser.parseString(r).getAsJsonObject());
        ReceiptHistoryActivity_ a = Robolectric.buildActivity(ReceiptHistoryActivity_.class).setup().get();
        ReceiptHistoryFrg h = (ReceiptHistoryFrg) a.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(LoggedIn.until(() -> "共 2 单".equals(h.orderCountTv.getText().toString())));
        assertEquals("合计￥150.00", h.feeTv.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the refresh header settles
        LoggedIn.tap(h.sxTv);
        LoggedIn.tap(h.failTv);
        LoggedIn.tap(h.sureTv);
        assertTrue(LoggedIn.until(() -> "共 1 单".equals(h.orderCountTv.getText().toString())));
        assertEquals("B2", h.accountRecordList.get(0).batchNo);
        assertTrue(LoggedIn.until(() -> h.recyclerView.findViewHolderForAdapterPosition(0) != null));
        LoggedIn.tap(h.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.transAgainTv)); // 重新收款
        assertTrue(LoggedIn.until(() -> h.popupWindow != null && h.popupWindow.isShowing()));
        LoggedIn.tap(h.popupWindow.getContentView().findViewById(R.id.closeIv));
        assertFalse(h.popupWindow.isShowing());
    }

    /** The fleet dashboard's real-time page counts orders on the road and idle vehicles, the members' on no order
     *  (not those only invited) (driverCaptain.order.current.data) and opens the idle vehicles (driverCaptain.leisure.vehicle.list) and the orders
     *  with their freight total (driverCaptain.order.list). */
    @Test
    public void dashboardCountsTheFleet() throws Exception {
        for (String r : new String[]{"{_owner:'U1001',orderNumber:'D1',incomeAmount:'500.00',vehicleNumber:'鲁C88888'}", "{_owner:'U1001',orderNumber:'D2',incomeAmount:'300.00'}"})
            BackendServer.store().insert("driverCaptain.order", JsonParser.parseString(r).getAsJsonObject());
        for (String r : new String[]{"{_owner:'U1001',plateNumber:'鲁C77777',driverName:'赵六'}", "{_owner:'U1001',plateNumber:'鲁C88888',driverName:'钱七'}",
                "{_owner:'U1001',plateNumber:'鲁C99999',driverName:'孙八',state:1}"})
            BackendServer.store().insert("driverCaptain.member", JsonParser.parseString(r).getAsJsonObject()); // 鲁C88888 is on its order D1, 鲁C99999 invited only
        CarGroupDataActivity_ a = Robolectric.buildActivity(CarGroupDataActivity_.class).setup().get();
        Fragment data = a.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(LoggedIn.until(() -> data.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof RealTimeDataFrg
                && "2".equals(((RealTimeDataFrg) f).orderCountTv.getText().toString()))));
        RealTimeDataFrg now = (RealTimeDataFrg) data.getChildFragmentManager().getFragments().stream().filter(f -> f instanceof RealTimeDataFrg).findFirst().get();
        assertEquals("1", now.carCountTv.getText().toString());
        LoggedIn.tap(now.getView().findViewById(R.id.item_line3));
        IdleCarActivity_ idle = Robolectric.buildActivity(IdleCarActivity_.class, shadowOf(a).getNextStartedActivity()).setup().get();
        RecyclerView cars = idle.findViewById(R.id.recyclerView);
        assertTrue(LoggedIn.until(() -> cars.findViewHolderForAdapterPosition(0) != null
                && "鲁C77777".equals(((TextView) cars.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_carNumber)).getText().toString())));
        assertEquals("赵六", ((TextView) cars.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(1, cars.getAdapter().getItemCount());
        LoggedIn.tap(now.getView().findViewById(R.id.item_line2));
        CarLeaderOrderDetailActivity_ orders = Robolectric.buildActivity(CarLeaderOrderDetailActivity_.class, shadowOf(a).getNextStartedActivity()).setup().get();
        CarLeaderOrderDetailFrg o = (CarLeaderOrderDetailFrg) orders.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(LoggedIn.until(() -> "运费800.00".equals(o.feeTv.getText().toString())));
    }

    /** A fleet waybill's detail (driverCaptain.order.detail) shows its driver, state and freight. */
    @Test
    public void waybillShowsItsOrder() throws Exception {
        BackendServer.store().insert("driverCaptain.order", JsonParser.parseString("{_owner:'U1001',orderNumber:'D7',incomeAmount:'800.00',"
                + "driverName:'赵六',vehicleNumber:'鲁C77777',orderStateDesc:'运输中'}").getAsJsonObject());
        WayBillActivity_ a = Robolectric.buildActivity(WayBillActivity_.class, new Intent().putExtra("orderNumber", "D7")).setup().get();
        WayBillFrg bill = (WayBillFrg) a.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(LoggedIn.until(() -> "D7".equals(bill.waybillIdTV.getText().toString())));
        assertEquals("赵六", bill.driverNameTV.getText().toString());
        assertEquals("运输中", bill.waybillStatusTV.getText().toString());
        assertEquals("800.00", bill.receiveFreightTV.getText().toString());
    }

    /** The proof materials sent for the fleet are listed (driverCaptain.proofMaterial.record.query). */
    @Test
    public void proofMaterialsAreListed() throws Exception {
        BackendServer.store().insert("driverCaptain.proof", JsonParser.parseString(
                "{_owner:'U1001',vehicleMemberListId:'P1',createTime:1700000000000,proofMaterialPicture:['/img/proof.png']}").getAsJsonObject());
        CarGroupCertifyHistoryActivity_ a = Robolectric.buildActivity(CarGroupCertifyHistoryActivity_.class).setup().get();
        CarGroupCertifyHistoryFrg h = (CarGroupCertifyHistoryFrg) a.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(LoggedIn.until(() -> h.historyBeanList != null && h.historyBeanList.size() == 1));
        assertEquals("P1", h.historyBeanList.get(0).getVehicleMemberListId());
        assertEquals(1, h.recyclerView.getAdapter().getItemCount());
    }

    /** Vehicles to add to the fleet are found by plate (driverCaptain.keyWordDriver.query); the chosen ones go back
     *  to the fleet's vehicle list. */
    @Test
    public void vehicleIsFoundForTheFleet() throws Exception {
        CarGroupAddSearchActivity_ a = Robolectric.buildActivity(CarGroupAddSearchActivity_.class).setup().get();
        CarGroupAddSearchFrg search = (CarGroupAddSearchFrg) a.getSupportFragmentManager().findFragmentById(R.id.content);
        search.searchEt.setText("鲁A6");
        search.searchEt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(LoggedIn.until(() -> search.driverBeanList != null));
        assertEquals(1, search.driverBeanList.size());
        assertEquals("鲁A67890", search.driverBeanList.get(0).getPlateNumber());
        search.setSelect(search.driverBeanList.get(0), true);
        search.finish();
        assertEquals("V1002", ((DriverBean) shadowOf(a).getResultIntent().getParcelableArrayListExtra("driverList").get(0)).getVehicleId());
    }
}
