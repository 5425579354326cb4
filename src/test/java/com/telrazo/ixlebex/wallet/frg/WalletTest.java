package com.telrazo.ixlebex.wallet.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.pop.NewPayPwdPop;
import com.telrazo.ixlebex.sevice.CheckPayTokenService;
import com.telrazo.ixlebex.wallet.activity.TiXianActivity_;
import com.telrazo.ixlebex.wallet.activity.TiXianCompleteActivity_;
import com.telrazo.ixlebex.wallet.bean.BankCard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.server.BackendServer;
import stub.server.Store;

/** Wallet screens (jobs WA-03..WA-16) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Before
    public void setUp() throws Exception {
        LoggedIn.driver();
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("860000000000001");
    }

    private ActivityController<?> screen;

    @After
    public void tearDown() {
        if (screen != null) screen.pause().stop().destroy(); // off the app's event bus
        BackendServer.stop();
    }

    private static long balance() {
        return Store.get(BackendServer.store().all("wallets").get(0), "account.blance").getAsLong();
    }

    /** The text of the latest toast (the app's toasts show their text in a view of their own). */
    static String toast() {
        return ShadowToast.getLatestToast() == null ? null : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /** Types the pay password into the popup and runs the check service the popup starts. */
    private static void payPassword(NewPayPwdPop pop, String pwd) throws Exception {
        for (char ch : pwd.toCharArray()) pop.click(String.valueOf(ch));
        LoggedIn.until(() -> !pop.isShowing());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(CheckPayTokenService.class, service).create().startCommand(0, 1);
    }

    private TixianFrg withdrawScreen() {
        BankCard card = new BankCard();
        card.bankcardNum = "6222020200001234567";
        card.bankName = "中国工商银行";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TiXianActivity_.class)
                .putExtra("firstbankcard", card).putExtra("balance", balance());
        Activity a = (screen = Robolectric.buildActivity(TiXianActivity_.class, intent).setup()).get();
        return (TixianFrg) ((TiXianActivity_) a).getSupportFragmentManager().findFragmentById(R.id.content);
    }

    // WA-14: withdrawal with the pay password takes the money off the balance.
    @Test
    public void withdrawTakesMoneyOffTheBalance() throws Exception {
        long before = balance();
        TixianFrg frg = withdrawScreen();
        frg.jineEdit.setText("12.34");
        frg.getView().findViewById(R.id.tv_next).performClick();
        payPassword(frg.payPwdPop, LoggedIn.PAY_PASSWORD);

        assertTrue(LoggedIn.until(() -> shadowOf(frg.getActivity()).peekNextStartedActivityForResult() != null));
        assertEquals("123400", BackendServer.lastReceived("trade.withdraw.create").params.get("money"));
        assertEquals(before - 123400, balance());
        Intent next = shadowOf(frg.getActivity()).getNextStartedActivity();
        assertEquals(TiXianCompleteActivity_.class.getName(), next.getComponent().getClassName());
    }

    // WA-14: a wrong pay password stops the withdrawal with the stand-in's message.
    @Test
    public void wrongPayPasswordShowsItsMessage() throws Exception {
        long before = balance();
        TixianFrg frg = withdrawScreen();
        frg.jineEdit.setText("1");
        frg.getView().findViewById(R.id.tv_next).performClick();
        payPassword(frg.payPwdPop, "111111");

        LoggedIn.until(() -> toast() != null);
        assertEquals("支付密码错误", toast());
        assertEquals(null, BackendServer.lastReceived("trade.withdraw.create"));
        assertEquals(before, balance());
    }
}
