package com.telrazo.ixlebex.me.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.BankBean;
import com.telrazo.ixlebex.me.activity.WangShangActivity_;
import com.telrazo.ixlebex.me.activity.WangShangAgreementActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.server.BackendServer;

/** The MYbank receiving account (job WA-15) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WangShangFrgTest {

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

    // WA-15: the account form leads to the agreement the stand-in names.
    @Test
    public void accountFormLeadsToTheAgreement() throws Exception {
        screen = Robolectric.buildActivity(WangShangActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), WangShangActivity_.class)).setup();
        WangShangFrg frg = (WangShangFrg) ((FragmentActivity) screen.get()).getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(LoggedIn.until(() -> BackendServer.lastReceived("extra.message.query") != null));
        frg.zfbText.setText("13800000001");
        frg.cardNoText.setText("6228480000001234");
        BankBean bank = new Gson().fromJson("{\"bankname\":\"中国农业银行\",\"bankenum\":\"ABC\"}", BankBean.class);
        frg.onActivityResult(100, 100, new Intent().putExtra("bankBean", bank)); // the bank list's answer
        frg.peopleNameText.setText("张伟");
        frg.phoneText.setText("13800000001");
        frg.save();
        assertTrue(LoggedIn.until(() -> shadowOf(frg.getActivity()).peekNextStartedActivityForResult() != null));
        assertEquals("ABC", BackendServer.lastReceived("extra.message.sign").params.get("bankenum"));
        Intent next = shadowOf(frg.getActivity()).getNextStartedActivity();
        assertEquals(WangShangAgreementActivity_.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("url").endsWith("/static/contract.html"));
    }
}
