package com.telrazo.ixlebex.me.frg;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.main.activity.OilMsgActivity_;
import com.telrazo.push.MsgProgress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.BackendServer;

/** Oil payment messages. */
@RunWith(RobolectricTestRunner.class)
public class OilMsgFrgTest {

    @Before
    public void setUp() throws Exception {
        LoggedIn.driver();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    // A fuel payment push is kept and listed among the oil messages.
    @Test
    public void oilPaymentPushIsListed() {
        Message m = new Message();
        m.type = 24592;
        m.content = "{\"subtype\":1,\"title\":\"加油支付成功\",\"paytime\":1765000000000,\"address\":\"济南市历城区经十东路1号\","
                + "\"orderno\":\"OO1001\",\"actualpay\":\"720.00\",\"marketmoney\":\"765.00\"}";
        // what the push client's receiver does with a message (the receiver itself is not in the tree)
        MsgProgress p = MsgProgress.Builder.newInstace(m, RuntimeEnvironment.getApplication());
        p.progressBody();
        p.sendByBus();

        FragmentActivity a = Robolectric.buildActivity(OilMsgActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), OilMsgActivity_.class)).setup().get();
        OilMsgFrg frg = (OilMsgFrg) a.getSupportFragmentManager().findFragmentById(R.id.content);
        assertEquals(1, frg.listView.getAdapter().getCount());
        assertEquals("OO1001", frg.list.get(0).orderno);
        TextView title = frg.listView.getAdapter().getView(0, null, frg.listView).findViewById(R.id.title);
        assertEquals("加油支付成功", title.getText().toString());
    }
}
