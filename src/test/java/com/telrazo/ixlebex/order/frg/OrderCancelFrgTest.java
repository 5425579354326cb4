package com.telrazo.ixlebex.order.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.bean.AssureOrder;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.sevice.CheckPayPwdService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.server.BackendServer;

/** The driver's request to cancel an order, paid for with the pay password. */
@RunWith(RobolectricTestRunner.class)
public class OrderCancelFrgTest {
    @Before
    public void setUp() throws Exception {
        LoggedIn.driver();
    }

    @After
    public void tearDown() {
        LoggedIn.closeOpened();
        BackendServer.stop();
    }

    /** The pay password and the session go in the request's body, not in its address. */
    @Test
    public void paidCancellationSendsPasswordAndSessionInTheBody() throws Exception {
        AssureOrder order = new AssureOrder();
        order.orderNumber = "D7002";
        order.informationfees = 5000;
        BaseActivity host = LoggedIn.opened(Robolectric.buildActivity(BaseActivity.class, new Intent().putExtra("assureOrder", order))).setup().get();
        OrderCancelFrg frg = OrderCancelFrg.build();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, frg).commitNow();
        View screen = frg.getView();
        ((EditText) screen.findViewById(R.id.money)).setText("0.5");
        LoggedIn.tap(screen.findViewById(R.id.choice1));
        LoggedIn.tap(screen.findViewById(R.id.submit));
        LoggedIn.tap(ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn)); // 密码验证
        GridView keys = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gridView);
        for (char digit : LoggedIn.PAY_PASSWORD.toCharArray())
            for (int i = 0; i < keys.getAdapter().getCount(); i++)
                if (String.valueOf(digit).equals(keys.getAdapter().getItem(i))) keys.performItemClick(null, i, i);
        Robolectric.buildService(CheckPayPwdService.class, shadowOf(host).getNextStartedService()).create().startCommand(0, 1);

        assertTrue(LoggedIn.until(() -> BackendServer.lastReceived("/assureOrder/assureOrderConsultCreate") != null));
        BackendServer.Received got = BackendServer.lastReceived("/assureOrder/assureOrderConsultCreate");
        assertTrue(got.body, got.body.contains("consultReq.payPassword") && got.body.contains("consultReq.session"));
        assertEquals(LoggedIn.PAY_PASSWORD, got.params.get("consultReq.payPassword"));
        assertEquals(UserInfoDao.userInfo.sessionID, got.params.get("consultReq.session"));
        assertTrue(got.reply, got.reply.contains("\"resultStatus\":0"));
    }
}
