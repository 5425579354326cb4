package com.telrazo.ixlebex.group.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.main.activity.NewGroupActivity;
import com.telrazo.ixlebex.main.activity.NewGroupActivity_;
import com.telrazo.ixlebex.sevice.DriverOprateDDService;
import com.telrazo.push.MsgProgress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.server.BackendServer;

/** A fleet's invitation pushed to the driver is listed, its state asked of the server, and can be accepted. */
@RunWith(RobolectricTestRunner.class)
public class NewGroupFrgTest {
    private ActivityController<NewGroupActivity_> screen;

    @Before
    public void setUp() throws Exception {
        LoggedIn.driver();
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        BackendServer.stop();
    }

    @Test
    public void pushedInvitationIsListedAndAccepted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Message m = new Message();
        m.type = 4104;
        m.fromCode = "H2003";
        m.toCode = "U1001";
        m.content = "{\"type\":13,\"startType\":1,\"relation\":12,\"cmpnyAndGroup\":{\"cmpnyCode\":\"C3003\",\"groupCode\":\"G4003\",\"groupName\":\"豫通车队\"}}";
        MsgProgress p = MsgProgress.Builder.newInstace(m, app);
        p.progressBody();
        p.sendByBus();

        screen = Robolectric.buildActivity(NewGroupActivity_.class, NewGroupActivity.intentBuilder(app)).setup();
        assertTrue(LoggedIn.until(() -> BackendServer.lastReceived("group.member.batchStateQuery") != null));
        assertEquals("G4003", BackendServer.lastReceived("group.member.batchStateQuery").params.get("groupCodes"));
        ListView list = screen.get().findViewById(R.id.listView);
        View row = list.getChildAt(0);
        assertEquals("豫通车队", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("邀请我加入", ((TextView) row.findViewById(R.id.tel)).getText().toString());

        TextView accept = row.findViewById(R.id.tianjia);
        assertEquals("接受", accept.getText().toString());
        LoggedIn.tap(accept);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DriverOprateDDService.class.getName(), service.getComponent().getClassName());
        assertEquals("G4003", service.getStringExtra("groupCode"));
        assertEquals(2, service.getIntExtra("oprateType", 0));
    }
}
