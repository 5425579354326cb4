package com.telrazo.ixlebex.me.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import stub.server.BackendServer;

/** Order messages are listed; a tap opens the order they are about; 管理 selects messages to delete. */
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

    private SystemMessageActivity_ activity;

    /** Keeps an order message for the driver, as a push about the order would. */
    private static void add(String title, String orderNumber, long time) {
        OrderMessage m = new OrderMessage();
        m.myCode = "U1001";
        m.type = 1;
        m.title = title;
        m.orderNumber = orderNumber;
        m.time = time;
        OrderMessageDBHelper.getDaoSession(RuntimeEnvironment.getApplication()).getOrderMessageDao().add(m);
    }

    /** Opens the order messages with one message about order D7006 listed. */
    private ListView listed() throws Exception {
        add("运单已生成", "D7006", System.currentTimeMillis());
        activity = LoggedIn.opened(Robolectric.buildActivity(SystemMessageActivity_.class)).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        assertTrue(LoggedIn.until(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 1));
        return list;
    }

    @Test
    public void orderMessageOpensItsOrder() throws Exception {
        LoggedIn.tap(listed().getChildAt(0));
        assertTrue(LoggedIn.until(() -> shadowOf(activity).peekNextStartedActivity() != null)); // a list clicks its row after the press shows
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("D7006", next.getStringExtra("orderNumber"));
    }

    @Test
    public void selectedMessageIsDeleted() throws Exception {
        add("运单已签收", "D7007", System.currentTimeMillis() - 60000); // older: listed second, left unticked
        ListView list = listed();
        ArrayList<View> manage = new ArrayList<>();
        activity.findViewById(R.id.title).findViewsWithText(manage, "管理", View.FIND_VIEWS_WITH_TEXT);
        LoggedIn.tap(manage.get(0));
        LoggedIn.tap(list.getChildAt(0).findViewById(R.id.ivCheck));
        LoggedIn.tap(activity.findViewById(R.id.deleteBtn));
        LoggedIn.tap(ShadowDialog.getLatestDialog().findViewById(R.id.twoBtnDialogPositive));
        assertTrue(LoggedIn.until(() -> list.getAdapter().getCount() == 1));
        assertEquals("D7007", OrderMessageDBHelper.getDaoSession(RuntimeEnvironment.getApplication()).getOrderMessageDao().getMyMessage("U1001", 1).get(0).orderNumber);
    }
}
