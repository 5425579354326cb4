package com.telrazo.ixlebex.wallet.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.dialog.BottomDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.pop.NewPayPwdPop;
import com.telrazo.ixlebex.sevice.CheckPayPwdService;
import com.telrazo.ixlebex.sevice.CheckPayTokenService;
import com.telrazo.ixlebex.wallet.activity.AddBankCardActivity_;
import com.telrazo.ixlebex.wallet.activity.AddPayeeActivity_;
import com.telrazo.ixlebex.wallet.activity.BankCardActivity_;
import com.telrazo.ixlebex.wallet.activity.CheckPayActivity_;
import com.telrazo.ixlebex.wallet.activity.CheckPhoneActivity_;
import com.telrazo.ixlebex.wallet.activity.ChoiceBankCardActivity_;
import com.telrazo.ixlebex.wallet.activity.EtcAccountListActivity_;
import com.telrazo.ixlebex.wallet.activity.IdentityActivity_;
import com.telrazo.ixlebex.wallet.activity.PayContractActivity_;
import com.telrazo.ixlebex.wallet.activity.RechargeActivity_;
import com.telrazo.ixlebex.wallet.activity.SecurityActivity_;
import com.telrazo.ixlebex.wallet.activity.SetPwdActivity;
import com.telrazo.ixlebex.wallet.activity.SetPwdActivity_;
import com.telrazo.ixlebex.wallet.activity.TiXianActivity_;
import com.telrazo.ixlebex.wallet.activity.TiXianCompleteActivity_;
import com.telrazo.ixlebex.wallet.activity.TiXianListActivity_;
import com.telrazo.ixlebex.wallet.activity.TixianDetailActivity_;
import com.telrazo.ixlebex.wallet.activity.TransferPreActivity_;
import com.telrazo.ixlebex.wallet.activity.WalletLogDetailActivity_;
import com.telrazo.ixlebex.wallet.activity.YingshouFeeActivity_;
import com.telrazo.ixlebex.wallet.activity.YingshouFeeTotalActivity_;
import com.telrazo.ixlebex.wallet.activity.ZhuanBankContractActivity_;
import com.telrazo.ixlebex.wallet.activity.ZhuanzhangActivity_;
import com.telrazo.ixlebex.wallet.activity.ZhuanZhangLogActivity_;
import com.telrazo.ixlebex.wallet.activity.ZhuanzhangCheckPhoneActivity_;
import com.telrazo.ixlebex.wallet.bean.BankCard;
import com.telrazo.ixlebex.wallet.bean.TransferBankCard;
import com.telrazo.ixlebex.wallet.bean.TransferHistoryBean;
import com.telrazo.ixlebex.wallet.bean.Withdraw;
import com.telrazo.ixlebex.wallet.bean.YingshouFeeTotal;
import com.telrazo.ixlebex.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import stub.server.BackendServer;
import stub.server.Store;

/** Wallet screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    private ActivityController<?> screen;

    @Before
    public void setUp() throws Exception {
        LoggedIn.driver();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
        if (screen != null) screen.pause().stop().destroy();
    }

    private static long balance() {
        return Store.get(BackendServer.store().all("wallets").get(0), "walletaccount.moneybalance").getAsLong();
    }

    /** The text of the latest toast (the app's toasts show their text in a view of their own). */

    /** Types the pay password into the popup and runs the check service the popup starts. */
    private static void payPassword(NewPayPwdPop pop, String pwd) throws Exception {
        for (char ch : pwd.toCharArray()) pop.click(String.valueOf(ch));
        LoggedIn.until(() -> !pop.isShowing());
        runStartedService(CheckPayTokenService.class);
    }

    private void start(Class<? extends Activity> activity) {
        screen = Robolectric.buildActivity(activity, new Intent(RuntimeEnvironment.getApplication(), activity)).setup();
    }

    /** Starts a wallet screen with its extras and returns the fragment it hosts. */
    private <T> T open(Class<? extends Activity> activity, Intent extras) {
        Intent intent = new Intent(extras).setClass(RuntimeEnvironment.getApplication(), activity);
        FragmentActivity a = (FragmentActivity) (screen = Robolectric.buildActivity(activity, intent).setup()).get();
        @SuppressWarnings("unchecked") T frg = (T) a.getSupportFragmentManager().findFragmentById(R.id.content);
        return frg;
    }

    /** Presses digit keys of the app's number pad popup. */
    private static void keys(PopupWindow pad, String digits) {
        int[] ids = {R.id.tvZero, R.id.tvOne, R.id.tvTwo, R.id.tvThree, R.id.tvFour, R.id.tvFive, R.id.tvSix,
                R.id.tvSeven, R.id.tvEight, R.id.tvNine};
        for (char ch : digits.toCharArray())
            pad.getContentView().findViewById(ids[ch - '0']).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    /** Answers 下次再说 to the licence update hint that the withdrawal and transfer screens show first. */
    private static void later() throws Exception {
        assertTrue(LoggedIn.until(() -> ShadowDialog.getLatestDialog() instanceof TwoBtnDialog));
        LoggedIn.tap(ShadowDialog.getLatestDialog().findViewById(R.id.twoBtnDialogNegative));
    }

    private static void runStartedService(Class<? extends Service> type) {
        Intent service;
        do service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!type.getName().equals(service.getComponent().getClassName())); // past the location service a screen starts
        Robolectric.buildService(type, service).create().startCommand(0, 1);
    }

    private static List<JsonObject> cards() {
        return BackendServer.store().all("bankcards");
    }

    // The withdrawal card is chosen from the bound cards and handed back.
    @Test
    public void choiceOfCardReturnsTheBoundCard() throws Exception {
        ChoiceBankCardFrg frg = open(ChoiceBankCardActivity_.class, new Intent().putExtra("bankCardNum", "6222020200001234567"));
        assertTrue(LoggedIn.until(() -> frg.lvCard.getAdapter().getCount() > 1));
        ImageView tick = frg.lvCard.getChildAt(0).findViewById(R.id.selectIv); // the card chosen before shows its tick
        assertTrue(tick.isShown() && tick.getDrawable() != null);
        LoggedIn.tap(frg.lvCard.getChildAt(0));
        assertTrue(LoggedIn.until(() -> shadowOf(frg.getActivity()).getResultCode() == 10));
        BankCard card = shadowOf(frg.getActivity()).getResultIntent().getParcelableExtra("return_bankcard");
        assertEquals("6222020200001234567", card.bankcardNum);
    }

    // While the bound cards could not be listed, a tap on the row under the list leaves the choice open.
    @Test
    public void rowUnderAnUnlistedChoiceOfCardIsIgnored() throws Exception {
        BackendServer.stop();
        ChoiceBankCardFrg frg = open(ChoiceBankCardActivity_.class, new Intent().putExtra("bankCardNum", "6222020200001234567"));
        assertTrue(LoggedIn.until(() -> LoggedIn.toast() != null)); // the list query failed
        LoggedIn.tap(frg.lvCard.getChildAt(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(frg.getActivity().isFinishing());
    }

    // A bound card is unbound from the card list.
    @Test
    public void bankCardIsUnbound() throws Exception {
        BankCardFrg frg = open(BankCardActivity_.class, new Intent());
        assertTrue(LoggedIn.until(() -> frg.lvCard.getAdapter().getCount() == 1));
        LoggedIn.tap(frg.lvCard.getChildAt(0));
        assertTrue(LoggedIn.until(() -> ShadowDialog.getLatestDialog() instanceof BottomDialog));
        LoggedIn.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvCancelBind));
        LoggedIn.tap(ShadowDialog.getLatestDialog().findViewById(R.id.twoBtnDialogPositive));
        assertTrue(LoggedIn.until(() -> cards().isEmpty()));
        assertTrue(LoggedIn.until(() -> frg.lvCard.getAdapter().getCount() == 0));
    }

    // A new card, its number read by 扫描银行卡, is bound in the certified name, which stands beside its label 户名.
    @Test
    public void bankCardIsBound() throws Exception {
        AddBankCardFrg frg = open(AddBankCardActivity_.class, new Intent());
        int[] name = new int[2], label = new int[2];
        frg.tvName.getLocationInWindow(name);
        frg.tvLabel1.getLocationInWindow(label);
        assertEquals(name[1], label[1], 1);
        LoggedIn.tap(frg.getView().findViewById(R.id.scanCard));
        shadowOf(frg.getActivity()).receiveResult(shadowOf(frg.getActivity()).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra("result", "银行卡号: 6217 0000\n1234 5678\n发卡行: 中国建设银行"));
        ShadowToast.reset(); // the stand-in OCR engine's "引擎初始化失败"
        LoggedIn.tap(frg.tvNext);
        assertTrue(LoggedIn.until(() -> "添加成功".equals(LoggedIn.toast())));
        assertEquals(2, cards().size());
        assertEquals("中国建设银行", Store.str(cards().get(1), "bankname"));
        assertTrue(frg.getActivity().isFinishing());
    }

    // A card scan the recognizer could not read leaves the card number to be typed.
    @Test
    public void unreadableCardScanLeavesTheNumberToType() throws Exception {
        AddBankCardFrg frg = open(AddBankCardActivity_.class, new Intent());
        LoggedIn.tap(frg.getView().findViewById(R.id.scanCard));
        shadowOf(frg.getActivity()).receiveResult(shadowOf(frg.getActivity()).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra("result", "无法识别"));
        assertEquals("", frg.etCardNo.getText().toString());
        assertFalse(frg.getActivity().isFinishing());
    }

    // The pay password is set (second step: the repeated entry).
    @Test
    public void payPasswordIsSet() throws Exception {
        SetPwdFrg frg = open(SetPwdActivity_.class, new Intent().putExtra("mode", SetPwdActivity.INIT_MODE)
                .putExtra("step", 2).putExtra("newpwd", "147258"));
        LoggedIn.until(() -> frg.pop != null);
        keys(frg.pop, "147258");
        assertTrue(LoggedIn.until(() -> "设置密码成功".equals(LoggedIn.toast())));
        assertEquals("147258", Store.str(BackendServer.store().all("users").get(0), "_payPassword"));
    }

    // A forgotten pay password: the ID number, then the SMS code, each in the one field of its screen, lead to
    // setting a new one.
    @Test
    public void forgottenPayPasswordIsCheckedByIdAndSms() throws Exception {
        IdentityFrg identity = open(IdentityActivity_.class, new Intent().putExtra("mode", SetPwdActivity.FIND_MODE));
        assertEquals(1, identity.getView().getFocusables(View.FOCUS_DOWN).size()); // etIDNo
        assertEquals("请输入身份证号", String.valueOf(identity.etIDNo.getHint()));
        identity.etIDNo.setText("370102198001011234");
        LoggedIn.tap(identity.getView().findViewById(R.id.btn_next));
        assertTrue(LoggedIn.until(() -> identity.getActivity().isFinishing()));
        Intent sms = shadowOf(identity.getActivity()).getNextStartedActivity();
        screen.pause().stop().destroy();
        CheckPhoneFrg check = open(CheckPhoneActivity_.class, sms);
        assertEquals(1, check.getView().getFocusables(View.FOCUS_DOWN).size()); // codeText
        assertEquals("请输入验证码", String.valueOf(check.codeText.getHint()));
        assertTrue(check.getView().findViewById(R.id.next).getTop() >= check.codeText.getBottom()); // 下一步 below the code
        assertTrue(LoggedIn.until(() -> BackendServer.lastSmsCode(LoggedIn.ACCOUNT) != null));
        check.codeText.setText(BackendServer.lastSmsCode(LoggedIn.ACCOUNT));
        LoggedIn.tap(check.getView().findViewById(R.id.next));
        assertTrue(LoggedIn.until(() -> check.getActivity().isFinishing()));
        Intent next = shadowOf(check.getActivity()).getNextStartedActivity();
        assertEquals(SetPwdActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals(SetPwdActivity.FIND_MODE, next.getIntExtra("mode", 0));
    }

    // The pay password is checked before a card is added.
    @Test
    public void payPasswordIsChecked() throws Exception {
        CheckPayPwdFrg frg = open(CheckPayActivity_.class, new Intent());
        LoggedIn.until(() -> frg.keypop != null);
        keys(frg.keypop, LoggedIn.PAY_PASSWORD.substring(0, 2));
        assertFalse(frg.getView().findViewById(R.id.next).isShown()); // 下一步 hides while the password is incomplete
        keys(frg.keypop, LoggedIn.PAY_PASSWORD.substring(2));
        runStartedService(CheckPayPwdService.class);
        assertTrue(LoggedIn.until(() -> shadowOf(frg.getActivity()).peekNextStartedActivity() != null));
        assertEquals("account.password.check", BackendServer.lastReceived("account.password.check").method);
        assertEquals(AddBankCardActivity_.class.getName(), shadowOf(frg.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    // The payment security screen offers to change the pay password that is set.
    @Test
    public void securityShowsThePayPasswordState() throws Exception {
        SecurityFrg frg = open(SecurityActivity_.class, new Intent());
        assertTrue(LoggedIn.until(() -> frg.initPwdRow.getVisibility() == View.GONE));
        assertEquals(View.VISIBLE, frg.setPwdRow.getVisibility());
    }

    // The ETC account lists its entries.
    @Test
    public void etcAccountListsEntries() throws Exception {
        EtcAccountFrg frg = open(EtcAccountListActivity_.class, new Intent());
        assertTrue(LoggedIn.until(() -> frg.etcDetailList != null));
        assertEquals("D7006", frg.etcDetailList.get(0).sjbStockNo);
    }

    // A payee is added (the card's bank found by its number) and picked from the payee history; a transfer to
    // the card, confirmed with the SMS code, takes the money off the balance.
    @Test
    public void transferToABankCard() throws Exception {
        long before = balance();
        AddPayeeFrg add = open(AddPayeeActivity_.class, new Intent());
        assertEquals("请输入收款人姓名 请输入银行卡卡号", add.etName.getHint() + " " + add.etCardNum.getHint()); // the empty fields say what to type
        add.etName.setText("王芳");
        add.etCardNum.setText("6222020200005555666");
        assertTrue(LoggedIn.until(() -> "中国工商银行".equals(add.tvBankName.getText().toString())));
        LoggedIn.tap(add.getView().findViewById(R.id.confirm));
        assertTrue(LoggedIn.until(() -> add.getActivity().isFinishing()));
        screen.pause().stop().destroy();
        ZhuanzhangLogFrg history = open(ZhuanZhangLogActivity_.class, new Intent());
        assertTrue(LoggedIn.until(() -> history.transferBankCards.size() == 2));
        assertFalse(history.getView().findViewById(R.id.deleteBtn).isShown()); // 删除 waits for 编辑
        ListView rows = history.listView.getRefreshableView();
        LoggedIn.tap(rows.getChildAt(rows.getHeaderViewsCount() + 1));
        TransferBankCard payee = shadowOf(history.getActivity()).getResultIntent().getParcelableExtra("transferBankCard");
        assertEquals("中国工商银行", payee.bankName);
        screen.pause().stop().destroy();
        // the pay token the wallet's pay-password step gets first (CheckPayTokenService)
        Robolectric.buildService(CheckPayTokenService.class, new Intent().putExtra("payPassword", LoggedIn.PAY_PASSWORD))
                .create().startCommand(0, 1);
        assertTrue(LoggedIn.until(() -> BackendServer.lastReceived("account.passwordalias.query") != null));
        String alias = new Gson().fromJson(BackendServer.lastReceived("account.passwordalias.query").reply, JsonObject.class)
                .get("passwordalias").getAsString();
        ZhuanzhangCheckPhoneFrg frg = open(ZhuanzhangCheckPhoneActivity_.class, new Intent()
                .putExtra("bankCardNumber", payee.bankcardNum).putExtra("bankName", payee.bankName).putExtra("holderName", payee.holderName)
                .putExtra("passwordalias", alias).putExtra("transferAmount", "500000").putExtra("idCardNo", "").putExtra("isAuto", true));
        assertTrue(LoggedIn.until(() -> BackendServer.lastSmsCode(LoggedIn.ACCOUNT) != null));
        assertEquals(1, frg.getView().getFocusables(View.FOCUS_DOWN).size()); // one code field: codeText
        frg.codeText.setText(BackendServer.lastSmsCode(LoggedIn.ACCOUNT));
        LoggedIn.tap(frg.getView().findViewById(R.id.next_text));
        assertTrue(LoggedIn.until(() -> frg.getActivity().isFinishing()));
        assertEquals(100, shadowOf(frg.getActivity()).getResultCode());
        assertEquals(before - 500000, balance());
    }

    // In the payee history's edit mode, with one payee ticked, a long press deletes the pressed payee only; the
    // ticked one stays listed.
    @Test
    public void longPressInEditModeDeletesThePressedPayee() throws Exception {
        BackendServer.store().insert("transfer.payee", JsonParser.parseString("{\"_owner\":\"U1001\",\"realName\":\"王芳\","
                + "\"bankNo\":\"6222020200005555666\",\"bankName\":\"中国工商银行\"}").getAsJsonObject());
        ZhuanzhangLogFrg history = open(ZhuanZhangLogActivity_.class, new Intent());
        assertTrue(LoggedIn.until(() -> history.transferBankCards.size() == 2));
        ArrayList<View> edit = new ArrayList<>();
        screen.get().getWindow().getDecorView().findViewsWithText(edit, "编辑", View.FIND_VIEWS_WITH_TEXT);
        LoggedIn.tap(edit.get(0));
        ListView rows = history.listView.getRefreshableView();
        String ticked = history.transferBankCards.get(0).bankcardNum;
        LoggedIn.tap(rows.getChildAt(rows.getHeaderViewsCount()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(history.transferBankCards.get(0).isSelected);
        rows.getChildAt(rows.getHeaderViewsCount() + 1).performLongClick();
        LoggedIn.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvSureBtn));
        assertTrue(LoggedIn.until(() -> "删除成功".equals(LoggedIn.toast())));
        assertEquals(1, BackendServer.store().all("transfer.payee").size());
        assertEquals(1, history.transferBankCards.size());
        assertEquals(ticked, history.transferBankCards.get(0).bankcardNum);
    }

    // A payee picked from the history, then a card scanned instead: the transfer goes to the scanned card.
    @Test
    public void scannedCardReplacesThePickedPayee() throws Exception {
        ZhuanzhangFrg transfer = open(ZhuanzhangActivity_.class, new Intent());
        assertTrue(LoggedIn.until(() -> "￥125.0元".equals(transfer.moneyText.getText().toString())));
        LoggedIn.tap(transfer.getView().findViewById(R.id.mRight));
        TransferBankCard payee = new TransferBankCard();
        payee.bankcardNum = "6228480000001234";
        payee.bankName = "中国农业银行";
        payee.holderName = "李强";
        payee.idCard = "370102198501012345";
        shadowOf(transfer.getActivity()).receiveResult(shadowOf(transfer.getActivity()).getNextStartedActivityForResult().intent,
                100, new Intent().putExtra("transferBankCard", payee));
        LoggedIn.tap(transfer.getView().findViewById(R.id.ivCamera));
        shadowOf(transfer.getActivity()).receiveResult(shadowOf(transfer.getActivity()).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra("result", "银行卡号: 6222 0202 0000\n5555 666\n发卡行: 中国工商银行"));
        transfer.etJine.setText("5");
        assertTrue(LoggedIn.until(() -> "中国工商银行".equals(transfer.tvBankName.getText().toString()) && transfer.tvConfirm.isEnabled()));
        ShadowToast.reset(); // the stand-in OCR engine's "引擎初始化失败"
        LoggedIn.tap(transfer.tvConfirm);
        payPassword(transfer.payPwdPop, LoggedIn.PAY_PASSWORD);
        assertTrue(LoggedIn.until(() -> BackendServer.lastReceived("transfer.check.account") != null));
        assertEquals("6222020200005555666", BackendServer.lastReceived("transfer.check.account").params.get("bankCardNumber"));
    }

    // A card number cut short after its bank was found loses the bank, so the payee can't be added with it.
    @Test
    public void shortenedCardNumberLosesItsBank() throws Exception {
        AddPayeeFrg add = open(AddPayeeActivity_.class, new Intent());
        add.etName.setText("王芳");
        add.etCardNum.setText("6222020200005555666");
        assertTrue(LoggedIn.until(() -> "中国工商银行".equals(add.tvBankName.getText().toString())));
        add.etCardNum.setText("622202020000555");
        assertEquals("", add.tvBankName.getText().toString());
        assertFalse(add.getView().findViewById(R.id.confirm).isEnabled());
    }

    // The receivables of the chosen month, listed by day, open the day's orders with their sum.
    @Test
    public void receivablesListOpensTheDay() throws Exception {
        for (String row : new String[]{"\"2026-12-10\",\"tradeAmount\":491200,\"orderNumber\":\"D7007\",\"stockKind\":\"玉米\"", "\"2026-11-28\",\"tradeAmount\":300000"})
            BackendServer.store().insert("laterpay", JsonParser.parseString("{\"_owner\":\"U1001\",\"tradeDate\":" + row + "}").getAsJsonObject());
        BackendServer.store().find("orders", "assureOrderDTO.orderNumber", "D7007").getAsJsonObject("stockRspDTO").addProperty("unit", "车");
        start(YingshouFeeTotalActivity_.class);
        YingshouFeeTotalFrg frg = null;
        for (Fragment f : ((FragmentActivity) screen.get()).getSupportFragmentManager().findFragmentById(R.id.content).getChildFragmentManager().getFragments())
            if (f instanceof YingshouFeeTotalFrg && f.getArguments().getInt("querytype") == 0) frg = (YingshouFeeTotalFrg) f;
        YingshouFeeTotalFrg fees = frg;
        View tabs = screen.get().findViewById(R.id.tabStrip); // 应收款 / 已收款, white, on the theme colour across the screen
        assertEquals(0xFF1E88E5, ((ColorDrawable) tabs.getBackground()).getColor());
        assertEquals(((View) tabs.getParent()).getWidth(), tabs.getWidth());
        LoggedIn.tap(fees.getView().findViewById(R.id.time)); // 选择月份: December 2026
        Calendar december = Calendar.getInstance();
        december.set(2026, Calendar.DECEMBER, 1);
        shadowOf(fees.getActivity()).receiveResult(shadowOf(fees.getActivity()).getNextStartedActivity(), 999,
                new Intent().putExtra("time", "2026年12月").putExtra("startTime", december.getTimeInMillis()));
        assertTrue(LoggedIn.until(() -> fees.feeList.size() == 1));
        ListView rows = fees.listView.getRefreshableView();
        LoggedIn.tap(rows.getChildAt(rows.getHeaderViewsCount()));
        assertTrue(LoggedIn.until(() -> shadowOf(fees.getActivity()).peekNextStartedActivity() != null));
        Intent next = shadowOf(fees.getActivity()).getNextStartedActivity();
        assertEquals(YingshouFeeActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals("2026-12-10", ((YingshouFeeTotal) next.getParcelableExtra("total")).tradeDate);
        screen.pause().stop().destroy();
        YingshouFeeFrg day = open(YingshouFeeActivity_.class, next);
        assertTrue(LoggedIn.until(() -> "应收合计：129.12".equals(day.totalMoneyTextView.getText().toString())));
        assertEquals(2, day.feeList.size());
        ListView orders = day.listView.getRefreshableView(); // the seeded one first, with the unit of its waybill D7006
        assertTrue(LoggedIn.until(() -> orders.findViewById(R.id.tv_stock_desc) != null));
        assertEquals("钢材 | --  | 吨", ((TextView) orders.findViewById(R.id.tv_stock_desc)).getText().toString());
        View second = orders.getChildAt(orders.getHeaderViewsCount() + 1 - orders.getFirstVisiblePosition()); // then D7007's, by the 车
        assertEquals("玉米 | --  | 车", ((TextView) second.findViewById(R.id.tv_stock_desc)).getText().toString());
    }

    // An account entry shows its details.
    @Test
    public void accountEntryShowsItsDetails() throws Exception {
        WalletLogDetailFrg frg = open(WalletLogDetailActivity_.class, new Intent().putExtra("tradeid", "TR1002").putExtra("tradetime", "2026-12"));
        assertTrue(LoggedIn.until(() -> frg.layout1.getChildCount() == 8));
        RelativeLayout amount = (RelativeLayout) frg.layout1.getChildAt(2);
        assertEquals("金额", ((TextView) amount.getChildAt(0)).getText().toString());
        assertEquals("-5.00", ((TextView) amount.getChildAt(1)).getText().toString());
    }

    // A withdrawal's details stay on its screen when the screen is built anew (turned).
    @Test
    public void withdrawalDetailsStayWhenTheScreenTurns() throws Exception {
        Withdraw withdraw = new Withdraw();
        withdraw.money = 123400;
        withdraw.statesjb = 3;
        withdraw.statesjbdesc = "已到账";
        withdraw.bankcard = new BankCard();
        withdraw.bankcard.bankcardNum = "6222020200001234567";
        withdraw.bankcard.bankName = "中国工商银行";
        open(TixianDetailActivity_.class, new Intent().putExtra("withdraw", withdraw));
        screen.recreate();
        assertTrue(LoggedIn.until(() -> "中国工商银行(4567)".equals(((TixianDetailFrg) ((FragmentActivity) screen.get())
                .getSupportFragmentManager().findFragmentById(R.id.content)).tvTixianTo.getText().toString())));
    }

    private TixianFrg withdrawScreen() throws Exception {
        BankCard card = new BankCard();
        card.bankcardNum = "6222020200001234567";
        card.bankName = "中国工商银行";
        TixianFrg frg = open(TiXianActivity_.class, new Intent().putExtra("firstbankcard", card).putExtra("balance", balance()));
        later();
        return frg;
    }

    // The withdrawal screen's 提现记录 in the title bar opens the withdrawal records.
    @Test
    public void withdrawalRecordsOpenFromTheTitle() throws Exception {
        TixianFrg frg = withdrawScreen();
        ArrayList<View> records = new ArrayList<>();
        frg.getActivity().findViewById(R.id.title).findViewsWithText(records, "提现记录", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, records.size());
        LoggedIn.tap(records.get(0));
        assertEquals(TiXianListActivity_.class.getName(), shadowOf(frg.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    // Withdrawal with the pay password takes the money off the balance.
    @Test
    public void withdrawTakesMoneyOffTheBalance() throws Exception {
        long before = balance();
        TixianFrg frg = withdrawScreen();
        assertEquals(1, frg.getView().getFocusables(View.FOCUS_DOWN).size()); // one amount field: jineEdit
        frg.jineEdit.setText("12.34");
        LoggedIn.tap(frg.getView().findViewById(R.id.tv_next));
        payPassword(frg.payPwdPop, LoggedIn.PAY_PASSWORD);

        assertTrue(LoggedIn.until(() -> shadowOf(frg.getActivity()).peekNextStartedActivityForResult() != null));
        assertEquals("123400", BackendServer.lastReceived("trade.withdraw.create").params.get("money"));
        assertEquals(before - 123400, balance());
        Intent next = shadowOf(frg.getActivity()).getNextStartedActivity();
        assertEquals(TiXianCompleteActivity_.class.getName(), next.getComponent().getClassName());
    }

    // A wrong pay password stops the withdrawal with the stand-in's message.
    @Test
    public void wrongPayPasswordShowsItsMessage() throws Exception {
        long before = balance();
        TixianFrg frg = withdrawScreen();
        frg.jineEdit.setText("1");
        LoggedIn.tap(frg.getView().findViewById(R.id.tv_next));
        payPassword(frg.payPwdPop, "111111");

        LoggedIn.until(() -> LoggedIn.toast() != null);
        assertEquals("支付密码错误", LoggedIn.toast());
        assertEquals(null, BackendServer.lastReceived("trade.withdraw.create"));
        assertEquals(before, balance());
    }

    // A withdrawal over the balance is refused with the stand-in's message.
    @Test
    public void withdrawalOverTheBalanceIsRefused() throws Exception {
        long before = balance();
        TixianFrg frg = withdrawScreen();
        frg.jineEdit.setText("200");
        LoggedIn.tap(frg.getView().findViewById(R.id.tv_next));
        payPassword(frg.payPwdPop, LoggedIn.PAY_PASSWORD);
        assertTrue(LoggedIn.until(() -> "余额不足".equals(LoggedIn.toast())));
        assertEquals(before, balance());
    }

    // A recharge opens a payment that the stand-in's Alipay leaves unpaid; the balance stays. Before an amount is
    // typed the pay button lies under its cover and a tap does nothing.
    @Test
    public void rechargeStaysUnpaid() throws Exception {
        long before = balance();
        RechargeFrg1 frg = open(RechargeActivity_.class, new Intent());
        assertEquals(1, frg.getView().getFocusables(View.FOCUS_DOWN).size()); // one amount field: rechargeEdit
        View pay = frg.getView().findViewById(R.id.submitPay);
        LoggedIn.tap(pay);
        assertNull(LoggedIn.toast());
        frg.rechargeEdit.setText("100");
        LoggedIn.tap(frg.getView().findViewById(R.id.selectAlipay));
        LoggedIn.tap(pay);
        assertTrue(LoggedIn.until(() -> "您已取消支付！".equals(LoggedIn.toast())));
        JsonObject recharge = BackendServer.store().all("recharges").get(0);
        assertEquals(1000000, recharge.get("money").getAsLong());
        assertEquals("unpaid", recharge.get("state").getAsString());
        // by WeChat (payType 4): the signed pay data goes to WeChat, which answers unpaid on the app's WXPayEntryActivity
        Thread.sleep(1000); // past the button's fast-click guard (a second, by the wall clock)
        ShadowToast.reset();
        LoggedIn.tap(frg.getView().findViewById(R.id.selectWxpay));
        LoggedIn.tap(pay);
        Intent[] wx = new Intent[1];
        assertTrue(LoggedIn.until(() -> (wx[0] = shadowOf(frg.getActivity()).getNextStartedActivity()) != null));
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, wx[0]).setup().get().isFinishing());
        assertEquals("您已取消支付！", LoggedIn.toast());
        assertEquals("4", BackendServer.store().all("recharges").get(1).get("payType").getAsString());
        assertEquals(before, balance());
    }

    // A UnionPay recharge without a bound card goes on with the card added for it when the screen comes back.
    @Test
    public void rechargeGoesOnWithTheCardAddedForIt() throws Exception {
        RechargeFrg1 frg = open(RechargeActivity_.class, new Intent());
        frg.rechargeEdit.setText("100");
        LoggedIn.tap(frg.getView().findViewById(R.id.submitPay)); // UnionPay, chosen at the start, needs a card
        assertTrue(LoggedIn.until(() -> ShadowDialog.getLatestDialog() instanceof TwoBtnDialog));
        LoggedIn.tap(ShadowDialog.getLatestDialog().findViewById(R.id.twoBtnDialogPositive));
        BankCard card = new BankCard();
        card.bankcardNum = "6217000012345678";
        card.bankName = "中国建设银行";
        screen.pause().stop(); // under the add-card screens, which come back to it with the card
        screen.newIntent(new Intent(RuntimeEnvironment.getApplication(), RechargeActivity_.class).putExtra("bankcard", card));
        screen.restart().start().resume();
        assertTrue(LoggedIn.until(() -> BackendServer.lastReceived("trade.recharge.create") != null));
        assertEquals("1000000", BackendServer.lastReceived("trade.recharge.create").params.get("money"));
        assertEquals("6217000012345678", BackendServer.lastReceived("trade.recharge.create").params.get("cardNum"));
    }

    /** Fills in the transfer screen showing the balance (ID number, 5 yuan), confirms it with the pay password and returns the screen it opens. */
    private Intent transfer(Intent payee, String balance) throws Exception {
        ZhuanzhangFrg transfer = open(ZhuanzhangActivity_.class, payee);
        assertTrue(LoggedIn.until(() -> balance.equals(transfer.moneyText.getText().toString())));
        for (TextView[] row : new TextView[][]{{transfer.idCardNoHeadTv, transfer.etIDNo}, {transfer.nameHeadTv, transfer.etName},
                {transfer.carNoHeadTv, transfer.etCardNum}, {transfer.bankHeadTv, transfer.tvBankName}}) // each label beside its field
            assertEquals(row[1].getY() + row[1].getHeight() / 2f, row[0].getY() + row[0].getHeight() / 2f, 1);
        transfer.etIDNo.setText("370102198501012345");
        transfer.etJine.setText("5");
        LoggedIn.tap(transfer.tvConfirm);
        payPassword(transfer.payPwdPop, LoggedIn.PAY_PASSWORD);
        Intent[] next = new Intent[1];
        assertTrue(LoggedIn.until(() -> (next[0] = shadowOf(transfer.getActivity()).getNextStartedActivity()) != null));
        return next[0];
    }

    // The transfer screen lists the recent payees; one is picked for a new transfer, which shows the balance and,
    // after the pay password and the account check, asks to sign the transfer agreement for the card; agreed, the SMS
    // step makes the transfer with the signing (签约转账), and the next transfer to the card goes straight to the SMS step.
    @Test
    public void recentPayeeIsPickedForATransfer() throws Exception {
        BackendServer.store().coll("actions").asList().clear(); // no transfer agreement signed yet
        TransferPreFrg frg = open(TransferPreActivity_.class, new Intent().putExtra("balance", balance()));
        later();
        assertTrue(LoggedIn.until(() -> frg.listView.getAdapter().getCount() == 1));
        LoggedIn.tap(frg.listView.getChildAt(0));
        assertTrue(LoggedIn.until(() -> shadowOf(frg.getActivity()).peekNextStartedActivity() != null));
        Intent next = shadowOf(frg.getActivity()).getNextStartedActivity();
        assertEquals(ZhuanzhangActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals("6228480000001234", ((TransferHistoryBean) next.getParcelableExtra("historyBean")).bankNo);
        long before = balance();
        screen.pause().stop().destroy();
        Intent sign = transfer(next, "￥125.0元");
        assertEquals(ZhuanBankContractActivity_.class.getName(), sign.getComponent().getClassName());
        screen.pause().stop().destroy();
        ZhuanBankContractFrg contract = open(ZhuanBankContractActivity_.class, sign);
        assertTrue(LoggedIn.until(() -> contract.agreeButton.isEnabled()));
        LoggedIn.tap(contract.getView().findViewById(R.id.agree));
        Intent sms = shadowOf(contract.getActivity()).getNextStartedActivity();
        screen.pause().stop().destroy();
        ZhuanzhangCheckPhoneFrg check = open(ZhuanzhangCheckPhoneActivity_.class, sms);
        assertTrue(LoggedIn.until(() -> BackendServer.lastSmsCode(LoggedIn.ACCOUNT) != null));
        check.codeText.setText(BackendServer.lastSmsCode(LoggedIn.ACCOUNT));
        LoggedIn.tap(check.getView().findViewById(R.id.next_text));
        assertTrue(LoggedIn.until(() -> check.getActivity().isFinishing()));
        assertEquals("50000", BackendServer.lastReceived("transfer.bankcard.contract.sign").params.get("transferAmount"));
        assertEquals(before - 50000, balance());
        screen.pause().stop().destroy();
        assertEquals(ZhuanzhangCheckPhoneActivity_.class.getName(), transfer(next, "￥120.0元").getComponent().getClassName());
    }

    // An order's contract that can't be fetched tells the driver so instead of leaving the screen waiting.
    @Test
    public void contractThatCannotBeFetchedIsTold() throws Exception {
        BackendServer.stop(); // no server answers
        open(PayContractActivity_.class, new Intent().putExtra("orderNumber", "DD1"));
        assertTrue(LoggedIn.until(() -> LoggedIn.toast() != null));
        assertEquals("网络异常，请检查您的网络设置", LoggedIn.toast());
    }
}
