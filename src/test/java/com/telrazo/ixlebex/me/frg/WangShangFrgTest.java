package com.telrazo.ixlebex.me.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.me.activity.WangShangActivity_;
import com.telrazo.ixlebex.me.activity.WangShangAgreementActivity_;
import com.telrazo.ixlebex.me.activity.WangShangBankListActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.server.BackendServer;

/** The MYbank receiving account against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WangShangFrgTest {

    private ActivityController<?> screen;

    @Before
    public void setUp() throws Exception {
        LoggedIn.driver();
    }

    @After
    public void tearDown() {
        LoggedIn.closeOpened();
        BackendServer.stop();
        if (screen != null) screen.pause().stop().destroy();
    }

    // The account form, its fields as wide as the screen and its bank picked from the bank list, leads to the
    // agreement the stand-in names; once agreed, the account waits for review.
    @Test
    public void accountFormLeadsToTheAgreement() throws Exception {
        screen = Robolectric.buildActivity(WangShangActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), WangShangActivity_.class)).setup();
        WangShangFrg frg = (WangShangFrg) ((FragmentActivity) screen.get()).getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(LoggedIn.until(() -> BackendServer.lastReceived("extra.message.query") != null));
        assertTrue(frg.cardNoText.getWidth() > 540);
        frg.zfbText.setText("13800000001");
        frg.cardNoText.setText("6228480000001234");
        LoggedIn.tap(frg.bankNameText);
        Intent pick = shadowOf(frg.getActivity()).getNextStartedActivityForResult().intent;
        ActivityController<?> banks = Robolectric.buildActivity(WangShangBankListActivity_.class, pick).setup();
        ListView list = banks.get().findViewById(R.id.listView);
        assertTrue(LoggedIn.until(() -> list.getChildCount() == 3));
        LoggedIn.tap(list.getChildAt(2)); // 中国农业银行
        assertTrue(LoggedIn.until(() -> banks.get().isFinishing()));
        shadowOf(frg.getActivity()).receiveResult(pick, shadowOf(banks.get()).getResultCode(), shadowOf(banks.get()).getResultIntent());
        banks.pause().stop().destroy();
        frg.peopleNameText.setText("张伟");
        frg.phoneText.setText("13800000001");
        LoggedIn.tap(frg.getView().findViewById(R.id.save));
        assertTrue(LoggedIn.until(() -> shadowOf(frg.getActivity()).peekNextStartedActivityForResult() != null));
        assertEquals("ABC", BackendServer.lastReceived("extra.message.sign").params.get("bankenum"));
        Intent next = shadowOf(frg.getActivity()).getNextStartedActivity();
        assertEquals(WangShangAgreementActivity_.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("url").endsWith("/static/contract.html"));
        // agreed, the account is kept for review: the form shows 审核中 and is no longer editable
        ActivityController<?> agreement = Robolectric.buildActivity(WangShangAgreementActivity_.class, next).setup();
        View sure = agreement.get().findViewById(R.id.sure);
        assertTrue(sure.getTop() >= agreement.get().findViewById(R.id.agreement).getBottom()); // 确认 under the title and the agreement
        LoggedIn.tap(sure);
        assertTrue(LoggedIn.until(() -> agreement.get().isFinishing()));
        shadowOf(frg.getActivity()).receiveResult(next, shadowOf(agreement.get()).getResultCode(), null);
        agreement.pause().stop().destroy();
        assertTrue(LoggedIn.until(() -> "收款账号审核中".equals(frg.stateText.getText().toString())));
        assertFalse(frg.cardNoText.isEnabled());
    }
}
