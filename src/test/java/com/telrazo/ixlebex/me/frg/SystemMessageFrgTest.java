package com.telrazo.ixlebex.me.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.OrderMessage;
import com.telrazo.ixlebex.db2.OrderMessageDBHelper;
import com.telrazo.ixlebex.main.activity.SystemMessageActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.BackendServer;

/** CH-10: order messages are listed; a tap opens the order they are about. */
@RunWith(RobolectricTestRunner.class)
public class SystemMessageFrgTest {
    @After
    public void closeActivities() {
        LoggedIn.closeOpened();
    }

    @Before
    public void setUp() throws Exception {
        LoggedIn.driver();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void orderMessageOpensItsOrder() throws Exception {
        OrderMessage m = new OrderMessage();
        m.myCode = "U1001";
        m.type = 1;
        m.title = "运单已生成";
        m.orderNumber = "D7006";
        m.time = System.currentTimeMillis();
        OrderMessageDBHelper.getDaoSession(RuntimeEnvironment.getApplication()).getOrderMessageDao().add(m);

        SystemMessageActivity_ activity = LoggedIn.opened(Robolectric.buildActivity(SystemMessageActivity_.class)).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        assertTrue(LoggedIn.until(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 1));
        list.performItemClick(null, 0, 0);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("D7006", next.getStringExtra("orderNumber"));
    }
}
