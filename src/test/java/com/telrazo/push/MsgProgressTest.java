package com.telrazo.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.SystemActivityMessage;
import com.telrazo.ixlebex.bean.Talk;
import com.telrazo.ixlebex.db.ActivitySystemDB;
import com.telrazo.ixlebex.db2.OrderMessageDBHelper;
import com.telrazo.ixlebex.main.activity.CarFriendNewsActivity_;
import com.telrazo.ixlebex.msg.NormalProgressor;
import com.telrazo.ixlebex.push.db.TalkDBHelper;
import com.telrazo.ixlebex.sevice.CreateTalkService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stub.server.BackendServer;

/** CH-13 (with CH-05, CH-10, CH-11, CO-06): each push type is handed to its processor and lands where its screen reads. */
@RunWith(RobolectricTestRunner.class)
public class MsgProgressTest {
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

    private MsgProgress deliver(int type, String content) {
        Message m = new Message();
        m.type = type;
        m.fromCode = "H2002";
        m.toCode = "U1001";
        m.content = content;
        m.description = content;
        MsgProgress p = MsgProgress.Builder.newInstace(m, app);
        p.progressBody();
        p.sendByBus();
        return p;
    }

    @Test
    public void chatFromNewPartnerStartsConversation() throws Exception {
        assertTrue(deliver(4096, "明天装货") instanceof NormalProgressor);

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CreateTalkService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(CreateTalkService.class, started).create().startCommand(0, 1);

        assertTrue(LoggedIn.until(() -> TalkDBHelper.getDaoSession(app).getTalkDao().get("U1001", "H2002") != null));
        assertEquals("H2002", BackendServer.lastReceived("user.query").params.get("usercode"));
        Talk talk = TalkDBHelper.getDaoSession(app).getTalkDao().get("U1001", "H2002");
        assertEquals("赵经理-齐鲁煤运", talk.targetName);
        assertEquals("明天装货", talk.lastMessage);
    }

    @Test
    public void orderTipIsStoredForOrderMessages() {
        deliver(24576, "{\"type\":1,\"title\":\"运单已生成\",\"content\":\"运单D7006已生成\",\"orderNumber\":\"D7006\"}");
        assertEquals("D7006", OrderMessageDBHelper.getDaoSession(app).getOrderMessageDao().getMyMessage("U1001", 1).get(0).orderNumber);
    }

    @Test
    public void systemNoticeIsStoredForSystemMessages() {
        deliver(30583, "{\"msgtitle\":\"系统维护\",\"msgcontent\":\"今晚维护\",\"createtime\":1}");
        deliver(30583, "{\"msgtitle\":\"系统升级\",\"msgcontent\":\"明晚升级\",\"createtime\":2}");
        List<SystemActivityMessage> kept = ActivitySystemDB.getDaoSession(app).getSystemMsgDao().getSystemMsg("U1001", Talk.SYSTEM_MSG_TYPE);
        assertEquals(2, kept.size()); // each notice is kept, none written over the one before
        assertEquals("系统维护", kept.get(1).getMsgtitle());
    }

    @Test
    public void carFriendCommentOpensInteractions() {
        Intent intent = deliver(36865, "{\"type\":2}").getResultIntent();
        assertEquals(CarFriendNewsActivity_.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void unlistedTypeFallsToDefault() {
        assertTrue(deliver(1, "x") instanceof DefaultProgressor);
    }
}
