package com.telrazo.ixlebex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.sevice.DriverOprateDDService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import stub.server.BackendServer;

/** A group's detail loads its company and the driver's membership, and offers the chat. */
@RunWith(RobolectricTestRunner.class)
public class GroupDetailActivityTest {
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
    public void memberSeesCompanyAndGoesToChat() throws Exception {
        Intent intent = GroupDetailActivity.intentBuilder(RuntimeEnvironment.getApplication()).putExtra("holderCode", "H2001");
        GroupDetailActivity_ activity = LoggedIn.opened(Robolectric.buildActivity(GroupDetailActivity_.class, intent)).setup().get();
        Intent query = shadowOf(activity).getNextStartedService();
        Robolectric.buildService(DriverOprateDDService.class, query).create().startCommand(0, 1);

        TextView join = activity.findViewById(R.id.joinText);
        assertTrue(LoggedIn.until(() -> "去聊天".equals(join.getText().toString())));
        assertEquals("H2001", BackendServer.lastReceived("group.member.stateQuery").params.get("userCode"));
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, "鲁运物流有限公司", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(found.size() > 0);
        assertNotNull(((ImageView) activity.findViewById(R.id.authImage)).getDrawable()); // the certified company's mark
    }
}
