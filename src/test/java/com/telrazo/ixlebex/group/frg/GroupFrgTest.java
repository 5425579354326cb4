package com.telrazo.ixlebex.group.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.Talk;
import com.telrazo.ixlebex.main.activity.GroupTalkActivity_;
import com.telrazo.ixlebex.main.activity.MessageActivity_;
import com.telrazo.ixlebex.push.db.TalkDBHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.BackendServer;

/** The messages tab lists the driver's conversations and opens the chat of one. */
@RunWith(RobolectricTestRunner.class)
public class GroupFrgTest {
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
    public void conversationIsListedAndOpensItsChat() throws Exception {
        Talk talk = new Talk();
        talk.myCode = "U1001";
        talk.targetCode = "H2001";
        talk.targetName = "鲁运物流车队";
        talk.type = Talk.GROUP_TYPE;
        talk.lastMessage = "明天装货";
        TalkDBHelper.getDaoSession(RuntimeEnvironment.getApplication()).getTalkDao().deleteAll(); // talks other tests' pushes left
        TalkDBHelper.getDaoSession(RuntimeEnvironment.getApplication()).getTalkDao().add(talk);

        MessageActivity_ activity = LoggedIn.opened(Robolectric.buildActivity(MessageActivity_.class)).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.groupList)).getRefreshableView();
        assertTrue(LoggedIn.until(() -> list.getAdapter().getCount() == 2)); // the header and the talk
        LoggedIn.tap(list.getChildAt(1));
        assertTrue(LoggedIn.until(() -> shadowOf(activity).peekNextStartedActivity() != null)); // a list clicks its row after the press shows

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GroupTalkActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals("H2001", ((Talk) next.getParcelableExtra("talk")).targetCode);
    }
}
