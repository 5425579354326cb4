package com.telrazo.ixlebex.oil2wallet.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.dialog.OneBtnDialog;
import com.telrazo.ixlebex.me.activity.OilPayInfoActivity_;
import com.telrazo.ixlebex.oil2wallet.activity.BoundOilcActivity_;
import com.telrazo.ixlebex.oil2wallet.activity.FuelDetailActivity_;
import com.telrazo.ixlebex.oil2wallet.activity.MyOilCardActivity_;
import com.telrazo.ixlebex.oil2wallet.activity.OilCardContractActivity_;
import com.telrazo.ixlebex.oil2wallet.activity.OilCardListActivity_;
import com.telrazo.ixlebex.oil2wallet.activity.OilCardPayActivity_;
import com.telrazo.ixlebex.oil2wallet.activity.OilOrderDetailsActivity_;
import com.telrazo.ixlebex.oil2wallet.activity.OilOrderListActivity_;
import com.telrazo.ixlebex.oil2wallet.activity.OilWalletLogActivity_;
import com.telrazo.ixlebex.oil2wallet.activity.OilcardPayDoneActivity_;
import com.telrazo.ixlebex.oil2wallet.activity.ZhuanOilcardActivity_;
import com.telrazo.ixlebex.oil2wallet.activity.ZhuanOilcardDoneActivity_;
import com.telrazo.ixlebex.oil2wallet.bean.OilCardBounded;
import com.telrazo.ixlebex.pop.NewPayPwdPop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import stub.server.BackendServer;
import stub.server.Store;

/** The oil-card wallet against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OilWalletTest {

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

    private <T> T open(Class<? extends Activity> activity, Intent extras) {
        Intent intent = new Intent(extras).setClass(RuntimeEnvironment.getApplication(), activity);
        FragmentActivity a = (FragmentActivity) (screen = Robolectric.buildActivity(activity, intent).setup()).get();
        @SuppressWarnings("unchecked") T frg = (T) a.getSupportFragmentManager().findFragmentById(R.id.content);
        return frg;
    }

    /** Runs the services the screen started (Robolectric only records them). */
    @SuppressWarnings("unchecked")
    private static void runStartedServices() throws Exception {
        Intent service;
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
            Robolectric.buildService((Class<? extends Service>) Class.forName(service.getComponent().getClassName()), service)
                    .create().startCommand(0, 1);
    }

    private static void payPassword(NewPayPwdPop pop, String pwd) throws Exception {
        for (char ch : pwd.toCharArray()) pop.click(String.valueOf(ch));
        LoggedIn.until(() -> !pop.isShowing());
        runStartedServices();
    }

    private static long oilMoney() {
        return Store.get(BackendServer.store().all("oilWallets").get(0), "oilmoneyamount").getAsLong();
    }

    // The oil-card wallet shows its balances.
    @Test
    public void oilWalletShowsBalances() throws Exception {
        OilWalletNewFrg frg = open(MyOilCardActivity_.class, new Intent());
        runStartedServices();
        assertTrue(LoggedIn.until(() -> frg.tvJine.getText().length() > 0));
        assertEquals("￥ 32.00", frg.tvJine.getText().toString());
        assertEquals("￥ 32.00", frg.accbalText.getText().toString()); // the same amount
    }

    // The fuel orders list an unpaid order as waiting for payment (state 10); its pay link opens the order's pay screen.
    @Test
    public void unpaidFuelOrderWaitsForPayment() throws Exception {
        OilOrderListFrg frg = open(OilOrderListActivity_.class, new Intent());
        assertTrue(LoggedIn.until(() -> frg.orderLists.size() == 1));
        ListView list = frg.listView.getRefreshableView();
        assertTrue(LoggedIn.until(() -> list.findViewById(R.id.payStateText) != null));
        assertEquals("待支付", ((TextView) list.findViewById(R.id.payStateText)).getText().toString());
        assertEquals("0#柴油  100.00升", ((TextView) list.findViewById(R.id.typeText)).getText().toString()); // litres, not 元/升
        LoggedIn.tap(list.findViewById(R.id.jineText)); // 立即支付
        Intent pay = shadowOf(frg.getActivity()).getNextStartedActivity();
        assertEquals(OilPayInfoActivity_.class.getName(), pay.getComponent().getClassName());
        assertEquals("OO1001", pay.getStringExtra("orderNo"));
    }

    // A paid fuel order's detail shows how it was paid, without 取消订单 and 立即支付.
    @Test
    public void paidFuelOrderShowsItsPayment() throws Exception {
        JsonObject order = BackendServer.store().all("oilOrders").get(0);
        order.addProperty("orderState", 30); // as oilgas.order.pay leaves it, paid from the wallet
        order.addProperty("payWay", 10);
        OilOrderDetailsFrg frg = open(OilOrderDetailsActivity_.class, new Intent().putExtra("id", "OO1001"));
        assertTrue(LoggedIn.until(() -> "钱包余额支付".equals(frg.oilPayText.getText().toString())));
        assertTrue(frg.oilPayText.isShown());
        assertFalse(frg.getView().findViewById(R.id.cancelOrderText).isShown());
        assertFalse(frg.getView().findViewById(R.id.orderPayText).isShown());
    }

    // The month's fuel-supply records: pulling up below the first ten shows the next page.
    @Test
    public void fuelRecordsPageOneByOne() throws Exception {
        for (int i = 1; i <= 12; i++)
            BackendServer.store().insert("oilpreconsume", JsonParser.parseString("{\"id\":\"F" + i + "\",\"tradename\":\"加油\",\"tradeamt\":\"100\"}").getAsJsonObject());
        FuelDetailFrg frg = open(FuelDetailActivity_.class, new Intent());
        assertTrue(LoggedIn.until(() -> frg.oilWalletLogs != null && frg.oilWalletLogs.size() == 10));
        for (int i = 0; i < 20; i++) frg.listView.getRefreshableView().scrollListBy(500); // to the bottom of the list
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_MOVE, 0}, {MotionEvent.ACTION_UP, 0}})
            frg.listView.dispatchTouchEvent(MotionEvent.obtain(0, 0, (int) e[0], 100, e[1], 0)); // pull up
        assertTrue(LoggedIn.until(() -> frg.oilWalletLogs.size() == 12));
        assertEquals("2", BackendServer.lastReceived("oilpreconsume.query.list").params.get("pageNo"));
    }

    // Oil money is moved onto the bound oil card after the pay password.
    @Test
    public void oilMoneyMovesToTheCard() throws Exception {
        ZhuanOilcardFrg frg = open(ZhuanOilcardActivity_.class, new Intent());
        runStartedServices();
        assertTrue(LoggedIn.until(() -> frg.tvOilCardNO.getText().length() > 0 && frg.tvMoney.getText().length() > 0));
        assertEquals("请输入转出金额", frg.jineEdit.getHint().toString());
        frg.jineEdit.setText("10");
        LoggedIn.tap(frg.getView().findViewById(R.id.pay));
        payPassword(frg.pop, LoggedIn.PAY_PASSWORD);
        assertTrue(LoggedIn.until(() -> shadowOf(frg.getActivity()).peekNextStartedActivity() != null));
        assertEquals("1000113700001234", BackendServer.lastReceived("oilcard.withdraw").params.get("cardNum"));
        assertEquals(320000 - 100000, oilMoney());
        assertEquals(ZhuanOilcardDoneActivity_.class.getName(), shadowOf(frg.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    // An amount with fen is sent in full, 1.13 as 11300 (not 11299).
    @Test
    public void oilMoneyWithFenMovesInFull() throws Exception {
        ZhuanOilcardFrg frg = open(ZhuanOilcardActivity_.class, new Intent());
        runStartedServices();
        assertTrue(LoggedIn.until(() -> frg.tvOilCardNO.getText().length() > 0 && frg.tvMoney.getText().length() > 0));
        frg.jineEdit.setText("1.13");
        LoggedIn.tap(frg.getView().findViewById(R.id.pay));
        payPassword(frg.pop, LoggedIn.PAY_PASSWORD);
        assertTrue(LoggedIn.until(() -> BackendServer.lastReceived("oilcard.withdraw") != null));
        assertEquals("11300", BackendServer.lastReceived("oilcard.withdraw").params.get("oilMoney"));
    }

    // Back from binding a card, the card then chosen in the list is the one the money goes to.
    @Test
    public void oilMoneyMovesToTheCardChosenAfterBinding() throws Exception {
        BackendServer.store().insert("oilcards", JsonParser.parseString("{_owner:'U1001',cardnum:'1000113300001234',supplyname:'中国石油',"
                + "status:1,statusdesc:'正常',nickname:'副卡'}").getAsJsonObject());
        ZhuanOilcardFrg frg = open(ZhuanOilcardActivity_.class, new Intent().putExtra("oilCardNum", "1000113300001234").putExtra("ifFromZhuan", true));
        runStartedServices();
        assertTrue(LoggedIn.until(() -> frg.tvOilCardNO.getText().toString().contains("(1234) - 副卡") && frg.tvMoney.getText().length() > 0));
        LoggedIn.tap(frg.getView().findViewById(R.id.chooseOilcard));
        Intent list = shadowOf(frg.getActivity()).getNextStartedActivity();
        OilCardBounded main = new OilCardBounded();
        main.cardNum = "1000113700001234";
        main.supplyName = "中国石化";
        main.nickName = "主卡";
        screen.pause();
        shadowOf(frg.getActivity()).receiveResult(list, 100, new Intent().putExtra("oilCardBounded", main));
        screen.resume();
        runStartedServices();
        frg.jineEdit.setText("10");
        LoggedIn.tap(frg.getView().findViewById(R.id.pay));
        payPassword(frg.pop, LoggedIn.PAY_PASSWORD);
        assertTrue(LoggedIn.until(() -> BackendServer.lastReceived("oilcard.withdraw") != null));
        assertEquals("1000113700001234", BackendServer.lastReceived("oilcard.withdraw").params.get("cardNum"));
    }

    private OilCardPayFrg equipmentPay() throws Exception {
        OilCardPayFrg frg = open(OilCardPayActivity_.class, new Intent().putExtra("code", "oilequipment_OE9001"));
        runStartedServices();
        assertTrue(LoggedIn.until(() -> frg.oilGun != null && frg.oilCardWallet != null && frg.wallet != null));
        return frg;
    }

    // Paying at oil equipment takes the amount off the oil wallet.
    @Test
    public void payAtOilEquipment() throws Exception {
        OilCardPayFrg frg = equipmentPay();
        assertEquals("9001-济南东站加油站", frg.tvStation.getText().toString());
        assertEquals("请输入金额", frg.etJine.getHint().toString());
        frg.etJine.setText("5");
        LoggedIn.tap(frg.tvPay);
        payPassword(frg.payPwdPop, LoggedIn.PAY_PASSWORD);
        assertTrue(LoggedIn.until(() -> shadowOf(frg.getActivity()).peekNextStartedActivity() != null));
        assertEquals(320000 - 50000, oilMoney());
        assertEquals(OilcardPayDoneActivity_.class.getName(), shadowOf(frg.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    // An amount over the oil balance is refused before the pay password.
    @Test
    public void amountOverTheOilBalanceIsRefused() throws Exception {
        OilCardPayFrg frg = equipmentPay();
        frg.etJine.setText("40");
        LoggedIn.tap(frg.tvPay);
        assertEquals("输入金额大于可用余额", LoggedIn.toast());
        assertEquals(null, frg.payPwdPop);
        assertEquals(320000, oilMoney());
    }

    // The oil account's entries of this month, newest first.
    @Test
    public void oilAccountEntriesOfTheMonthAreListed() throws Exception {
        BackendServer.store().insert("walletLogs", JsonParser.parseString("{_owner:'U1001',type:3,money:300000,expenseType:1,"
                + "typeDesc:'油费充值',tradeid:'TR9',tradeState:1,bizTime:" + System.currentTimeMillis() + "}").getAsJsonObject());
        OilWalletLogFrg frg = open(OilWalletLogActivity_.class, new Intent());
        ListView list = frg.listView.getRefreshableView();
        assertTrue(LoggedIn.until(() -> list.findViewById(R.id.tv_jine) != null));
        assertEquals("+30.00", ((TextView) list.findViewById(R.id.tv_jine)).getText().toString());
        assertEquals("油费充值", ((TextView) list.findViewById(R.id.tv_type)).getText().toString());
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount()); // no wallet withdrawal
    }

    // An oil account entry still in trade state 0 reads as in process, not as done.
    @Test
    public void oilAccountEntryInStateZeroIsInProcess() throws Exception {
        BackendServer.store().insert("walletLogs", JsonParser.parseString("{_owner:'U1001',type:3,money:300000,expenseType:1,"
                + "typeDesc:'油费充值',tradeid:'TR9',tradeState:0,bizTime:" + System.currentTimeMillis() + "}").getAsJsonObject());
        OilWalletLogFrg frg = open(OilWalletLogActivity_.class, new Intent());
        ListView list = frg.listView.getRefreshableView();
        assertTrue(LoggedIn.until(() -> list.findViewById(R.id.tv_status) != null));
        assertEquals("处理中", ((TextView) list.findViewById(R.id.tv_status)).getText().toString());
    }

    // A bound oil card is reported lost after the pay password.
    @Test
    public void oilCardIsReportedLost() throws Exception {
        OilCardListFrg frg = open(OilCardListActivity_.class, new Intent().putExtra("isBounded", true));
        assertTrue(LoggedIn.until(() -> frg.boundedOilCards.size() == 1));
        LoggedIn.tap(frg.lvCard.getChildAt(0));
        assertTrue(LoggedIn.until(() -> frg.oilcardPop != null));
        LoggedIn.tap(frg.oilcardPop.getContentView().findViewById(R.id.choiceFromPhone)); // "挂失"
        LoggedIn.tap(ShadowDialog.getLatestDialog().findViewById(R.id.twoBtnDialogPositive));
        payPassword(frg.pop, LoggedIn.PAY_PASSWORD);
        assertTrue(LoggedIn.until(() -> BackendServer.lastReceived("oilcard.loss.report") != null));
        assertTrue(LoggedIn.until(() -> ShadowDialog.getLatestDialog() instanceof OneBtnDialog));
        assertEquals(2, Store.get(BackendServer.store().all("oilcards").get(0), "status").getAsInt());
        View ok = ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn);
        LoggedIn.tap(ok); // the list reloads with the lost card
        assertTrue(ok.getHeight() >= 48 * 3); // 48dp: a finger's size
        assertTrue(LoggedIn.until(() -> {
            ArrayList<View> lost = new ArrayList<>();
            frg.lvCard.findViewsWithText(lost, "已挂失", View.FIND_VIEWS_WITH_TEXT);
            return lost.size() == 1;
        }));
    }

    // A card no longer bound leaves the list when it reloads on return, the last one too.
    @Test
    public void lastCardNoLongerBoundLeavesTheList() throws Exception {
        OilCardListFrg frg = open(OilCardListActivity_.class, new Intent().putExtra("isBounded", true));
        assertTrue(LoggedIn.until(() -> frg.lvCard.getAdapter() != null && frg.lvCard.getAdapter().getCount() == 1));
        BackendServer.store().remove("oilcards", "_owner", "U1001");
        // The screen loads twice as it opens (afterViews and onResume); a reply of those may land after the
        // first reload's, so the screen is brought back until a reload's reply has landed last.
        assertTrue(LoggedIn.until(() -> {
            screen.pause().resume();
            return frg.lvCard.getAdapter().getCount() == 0;
        }));
    }

    // The card list's 添加 opens the bind screen after the pay password; a card is bound by its number: with the oil
    // wallet unsigned its own contract shows above 同意, and agreeing binds the card; a card without a contract is refused.
    @Test
    public void oilCardIsBoundByItsNumber() throws Exception {
        BackendServer.store().all("oilWallets").get(0).addProperty("issign", false);
        open(OilCardListActivity_.class, new Intent().putExtra("isBounded", true));
        Activity list = (Activity) screen.get();
        LoggedIn.tap(list.findViewById(R.id.tvRightBtn)); // 添加
        payPassword((NewPayPwdPop) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(), LoggedIn.PAY_PASSWORD);
        assertTrue(LoggedIn.until(() -> shadowOf(list).peekNextStartedActivity() != null));
        Intent bind = shadowOf(list).getNextStartedActivity();
        assertEquals(BoundOilcActivity_.class.getName(), bind.getComponent().getClassName());
        screen.pause().stop().destroy();
        BoundOilcFrg frg = open(BoundOilcActivity_.class, bind);
        runStartedServices(); // the oil wallet, unsigned
        EditText number = frg.getView().findViewById(R.id.etCardNum);
        assertEquals("请输入油卡卡号", number.getHint().toString());
        number.setText("1000113300001234");
        LoggedIn.tap(frg.getView().findViewById(R.id.tvBound));
        assertTrue(LoggedIn.until(() -> BackendServer.lastReceived("contract.find.card") != null));
        assertEquals("1000113300001234", BackendServer.lastReceived("contract.find.card").params.get("cardNum"));
        assertTrue(LoggedIn.until(() -> shadowOf(frg.getActivity()).peekNextStartedActivity() != null)); // the card's own contract (HT3001)
        Intent contract = shadowOf(frg.getActivity()).getNextStartedActivity();
        assertTrue(contract.getStringExtra("url").endsWith("/static/oilcard.html"));
        number.setText("1000113300005678"); // a card with no contract can't be bound
        LoggedIn.tap(frg.getView().findViewById(R.id.tvBound));
        assertTrue(LoggedIn.until(() -> ShadowDialog.getLatestDialog() instanceof OneBtnDialog && ShadowDialog.getLatestDialog().isShowing()));
        assertEquals("无法绑定", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        screen.pause().stop().destroy();
        OilcardContractFrg agreement = open(OilCardContractActivity_.class, contract);
        assertTrue(LoggedIn.until(() -> agreement.webViewFragment.getView() != null));
        View web = agreement.webViewFragment.getView(), agree = agreement.getView().findViewById(R.id.agree);
        int[] w = new int[2], a = new int[2];
        web.getLocationInWindow(w);
        agree.getLocationInWindow(a);
        assertTrue(web.getHeight() > 0 && w[1] + web.getHeight() <= a[1]); // the contract shows above 同意
        LoggedIn.tap(agree);
        assertTrue(LoggedIn.until(() -> BackendServer.store().find("oilcards", "cardnum", "1000113300001234") != null));
        assertEquals("U1001", Store.get(BackendServer.store().find("oilcards", "cardnum", "1000113300001234"), "_owner").getAsString());
    }
}
