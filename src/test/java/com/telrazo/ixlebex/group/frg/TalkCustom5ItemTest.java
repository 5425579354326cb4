package com.telrazo.ixlebex.group.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.Talk;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.main.activity.GroupTalkActivity;
import com.telrazo.ixlebex.main.activity.GroupTalkActivity_;
import com.telrazo.ixlebex.push.db.MessageDBHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.server.BackendServer;

/** CH-12: a fleet's notice card in the chat opens its page and is marked read, locally and on the server. */
@RunWith(RobolectricTestRunner.class)
public class TalkCustom5ItemTest {
    private ActivityController<GroupTalkActivity_> screen;
    private UserInfo user;

    @Before
    public void setUp() throws Exception {
        user = LoggedIn.driver();
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        BackendServer.stop();
    }

    @Test
    public void noticeOpensItsPageAndIsRead() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Message notice = new Message();
        notice.type = Message.CUSTOM_TYPE5;
        notice.fromCode = "H2001";
        notice.toCode = "U1001";
        notice.seq = "C5001";
        notice.time = System.currentTimeMillis();
        notice.content = "{\"cardMsgCode\":\"C5001\",\"details\":[{\"title\":\"装货通知\",\"content\":\"明早八点装货\",\"linkurl\":\"https://fleet.example/n/1\"}]}";
        MessageDBHelper.getDaoSession(app).getMessageDao().add(notice, "U1001");

        Talk talk = new Talk();
        talk.myCode = "U1001";
        talk.targetCode = "H2001";
        talk.targetName = "鲁运物流车队";
        talk.type = Talk.GROUP_TYPE;
        screen = Robolectric.buildActivity(GroupTalkActivity_.class,
                GroupTalkActivity.intentBuilder(app).putExtra("talk", talk)).setup();
        RecyclerView list = screen.get().findViewById(R.id.talkListView);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("装货通知", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());

        list.getChildAt(0).findViewById(R.id.content).performClick();
        Intent next = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals("https://fleet.example/n/1?xcsession=" + user.sessionID, next.getStringExtra("url"));
        assertTrue(MessageDBHelper.getDaoSession(app).getMessageDao().getMessage("C5001").read);
        assertTrue(LoggedIn.until(() -> BackendServer.lastReceived("cloadpush.cardmsg.readcardmsg") != null));
        assertEquals("C5001", BackendServer.lastReceived("cloadpush.cardmsg.readcardmsg").params.get("msgcode"));
    }
}
