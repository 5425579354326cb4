package com.telrazo.ixlebex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.push.db.MessageDBHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.BackendServer;

/** A fleet's notices; a tapped notice opens its page, with the session only on the app's own server. */
@RunWith(RobolectricTestRunner.class)
public class TongZhiActivityTest {
    private final Message notice = new Message();

    @Before
    public void setUp() throws Exception {
        LoggedIn.driver();
    }

    @After
    public void tearDown() {
        MessageDBHelper.getDaoSession(RuntimeEnvironment.getApplication()).getMessageDao().deleteSingalMessage(notice); // other tests' chats stay as they were
        LoggedIn.closeOpened();
        BackendServer.stop();
    }

    /** The page a notice from the fleet opens when tapped in the list. */
    private Intent tapNotice(String seq, String link) {
        notice.type = Message.CUSTOM_TYPE5;
        notice.fromCode = "H2001";
        notice.toCode = "U1001";
        notice.seq = seq;
        notice.time = System.currentTimeMillis();
        notice.content = "{\"cardMsgCode\":\"" + seq + "\",\"details\":[{\"title\":\"装货通知\",\"linkurl\":\"" + link + "\"}]}";
        MessageDBHelper.getDaoSession(RuntimeEnvironment.getApplication()).getMessageDao().add(notice, "U1001");
        TongZhiActivity_ activity = LoggedIn.opened(Robolectric.buildActivity(TongZhiActivity_.class,
                TongZhiActivity.intentBuilder(RuntimeEnvironment.getApplication()).putExtra("groupHolderCode", "H2001"))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LoggedIn.tap(activity.listView.getChildAt(0).findViewById(R.id.contentLayout));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void noticeOnTheServerOpensWithTheSession() {
        String page = BackendServer.get().url() + "/n/1";
        assertEquals(page + "?xcsession=" + UserInfoDao.userInfo.sessionID, tapNotice("C5101", page).getStringExtra("url"));
    }

    @Test
    public void noticeOnAnotherHostOpensWithoutTheSession() {
        assertEquals("https://fleet.example/n/1", tapNotice("C5102", "https://fleet.example/n/1").getStringExtra("url"));
    }
}
