package com.telrazo.ixlebex.wallet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.main.activity.FlutterMainActivity;
import com.telrazo.ixlebex.sevice.CheckPayTokenService;
import com.turui.bank.ocr.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.MethodChannel;

import stub.server.BackendServer;
import stub.server.Store;

/** The Flutter wallet's Dart side asks MyWalletActivity for native screens and gets their results back. */
@RunWith(RobolectricTestRunner.class)
public class MyWalletActivityTest {
    @After
    public void closeActivities() {
        LoggedIn.closeOpened();
    }

    /** The last answer the native side gave Dart. */
    static class Reply implements MethodChannel.Result {
        Object value;

        @Override
        public void success(Object result) {
            value = result;
        }

        @Override
        public void error(String code, String message, Object details) {
            value = code;
        }

        @Override
        public void notImplemented() {
        }
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        LoggedIn.driver();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private MyWalletActivity open() {
        return LoggedIn.opened(Robolectric.buildActivity(MyWalletActivity.class, MyWalletActivity.intentBuilder(app))).setup().get();
    }

    private static Reply call(MyWalletActivity activity, String method, Map<String, Object> args) {
        Reply reply = new Reply();
        activity.getFlutterEngine().getDartExecutor()
                .invokeMethod(FlutterMainActivity.Companion.getCHANNEL(), method, args, reply);
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    @Test
    public void chosenMonthGoesBackToDart() {
        MyWalletActivity activity = open();

        Reply reply = call(activity, "accountDetailDate", null);
        ShadowActivity.IntentForResult choice = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ChoiceTimeActivity_.class.getName(), choice.intent.getComponent().getClassName());

        Calendar march = Calendar.getInstance();
        march.set(2024, Calendar.MARCH, 5);
        shadowOf(activity).receiveResult(choice.intent, 999,
                new Intent().putExtra("time", "2024年03月").putExtra("startTime", march.getTimeInMillis()));

        Map<?, ?> map = (Map<?, ?>) reply.value;
        assertEquals("202403", map.get("time"));
        assertEquals("2024年03月", map.get("timeStr"));
    }

    @Test
    public void platformWithdrawAfterPayPasswordReachesStandIn() throws Exception {
        MyWalletActivity activity = open();
        Map<String, Object> args = new HashMap<>();
        args.put("platWithdrawMoney", "0.01");
        args.put("bankCardNum", "6222020200001234567");
        args.put("bankName", "中国工商银行");

        Reply reply = call(activity, "platWithDraw", args);
        for (char digit : LoggedIn.PAY_PASSWORD.toCharArray()) activity.payPwdPop.click(String.valueOf(digit));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent check = shadowOf(app).getNextStartedService();
        assertEquals(CheckPayTokenService.class.getName(), check.getComponent().getClassName());
        Robolectric.buildService(CheckPayTokenService.class, check).create().startCommand(0, 1);

        assertTrue(LoggedIn.until(() -> reply.value != null));
        assertEquals(Boolean.TRUE, reply.value);
        BackendServer.Received withdraw = BackendServer.lastReceived("trade.withdraw.create");
        assertEquals("6222020200001234567", withdraw.params.get("cardNum"));
        assertEquals("100", withdraw.params.get("money"));
        Intent done = shadowOf(activity).getNextStartedActivity();
        assertEquals(TiXianCompleteActivity_.class.getName(), done.getComponent().getClassName());
    }

    // With the alias of the pay password, the transfer agreement asked without a code (isNeedCertifyCode false) is
    // signed with the agreement's number and the transfer, and the money leaves the balance.
    @Test
    public void transferAgreementWithoutCodeMakesTheTransfer() throws Exception {
        MyWalletActivity activity = open();
        Reply pwd = call(activity, "platTransferPwd", null);
        for (char digit : LoggedIn.PAY_PASSWORD.toCharArray()) activity.payPwdPop.click(String.valueOf(digit));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Robolectric.buildService(CheckPayTokenService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        assertTrue(LoggedIn.until(() -> pwd.value != null));
        long before = Store.get(BackendServer.store().all("wallets").get(0), "walletaccount.moneybalance").getAsLong();
        Map<String, Object> args = new HashMap<>();
        args.put("bankCardNumber", "6228480000001234");
        args.put("bankName", "中国农业银行");
        args.put("holderName", "李强");
        args.put("passwordalias", ((Map<?, ?>) pwd.value).get("passwordAlias"));
        args.put("transferAmount", "50000");
        args.put("isAuto", false);
        args.put("isNeedCertifyCode", false);
        call(activity, "platTransferAgreement", args);
        Activity contract = LoggedIn.opened(Robolectric.buildActivity(ZhuanBankContractActivity_.class,
                shadowOf(activity).getNextStartedActivityForResult().intent)).setup().get();
        assertTrue(LoggedIn.until(() -> contract.findViewById(R.id.agreeButton).isEnabled()));
        LoggedIn.tap(contract.findViewById(R.id.agree));
        assertTrue(LoggedIn.until(contract::isFinishing));
        assertEquals("HT1001", BackendServer.lastReceived("transfer.bankcard.contract.sign").params.get("contractNo"));
        assertEquals(before - 50000, Store.get(BackendServer.store().all("wallets").get(0), "walletaccount.moneybalance").getAsLong());
    }

    @Test
    public void recognisedBankCardNumberGoesBackToDart() {
        MyWalletActivity activity = open();

        Reply reply = call(activity, "bankIdentify", null);
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("result", "银行卡号: 6222 0202 0000\n1234 567\n发卡行: 中国工商银行"));

        Map<?, ?> map = (Map<?, ?>) reply.value;
        assertEquals("6222020200001234567", map.get("bankCardNumber"));
        assertEquals("true", map.get("success"));
    }

    @Test
    public void unreadableBankCardScanAnswersFailure() {
        MyWalletActivity activity = open();

        Reply reply = call(activity, "bankIdentify", null);
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "无法识别"));

        assertEquals("false", ((Map<?, ?>) reply.value).get("success"));
        assertFalse(activity.isFinishing());

        // both labels but no number between them: no card was read either
        reply = call(activity, "bankIdentify", null);
        scan = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "银行卡号: 发卡行: 交通银行"));
        assertEquals("false", ((Map<?, ?>) reply.value).get("success"));
    }
}
