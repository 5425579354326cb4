package com.telrazo.ixlebex.group.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.SystemActivityMessage;
import com.telrazo.ixlebex.bean.Talk;
import com.telrazo.ixlebex.db.ActivitySystemDB;
import com.telrazo.ixlebex.main.activity.SystemMsgActivity;
import com.telrazo.ixlebex.main.activity.SystemMsgActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stub.server.BackendServer;

/** System messages are listed; a tap opens the message's link, a message without one says so; 编辑 selects messages to delete. */
@RunWith(RobolectricTestRunner.class)
public class SystemMsgFrgTest {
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

    /** Opens the list of the message's kind: system messages (messageType 1) or activity messages (0), each row of its own layout. */
    private SystemMsgActivity_ listed(String link, int messageType) {
        SystemActivityMessage m = new Gson().fromJson("{\"userCode\":\"U1001\",\"messageType\":" + messageType + ",\"msgtitle\":\"系统维护\",\"msgcontent\":\"今晚维护\",\"msgdealtype\":1,\"createtime\":1}", SystemActivityMessage.class);
        m.setMsglinkurl(link);
        m.setSeq("M1001"); // the server's message
        ActivitySystemDB.getDaoSession(RuntimeEnvironment.getApplication()).getSystemMsgDao().updateSystemMsg(m);

        Intent intent = SystemMsgActivity.intentBuilder(RuntimeEnvironment.getApplication()).putExtra("type", messageType == 1 ? Talk.SYSTEM_MSG_TYPE : Talk.ACTIVITY_MSG);
        SystemMsgActivity_ activity = LoggedIn.opened(Robolectric.buildActivity(SystemMsgActivity_.class, intent)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Taps the message in the list of its kind. */
    private SystemMsgActivity_ tapSystemMessage(String link, int messageType) {
        SystemMsgActivity_ activity = listed(link, messageType);
        ListView list = activity.findViewById(R.id.listView);
        View details = list.getChildAt(0).findViewById(R.id.parentLayout);
        float finger = 40 * details.getResources().getDisplayMetrics().density;
        assertTrue(details.getWidth() >= finger && details.getHeight() >= finger); // a finger can hit it
        LoggedIn.tap(details);
        return activity;
    }

    @Test
    public void messageLinkOpensInWebPage() throws Exception {
        Intent next = shadowOf(tapSystemMessage("https://news.example/a.html", 1)).getNextStartedActivity();
        assertEquals("https://news.example/a.html", next.getStringExtra("url"));
        // the read receipt (read.json) marks it read
        assertTrue(LoggedIn.until(() -> BackendServer.store().find("messages", "id", "M1001").get("read").getAsBoolean()));
    }

    @Test
    public void editSelectsMessagesToDelete() {
        SystemActivityMessage kept = new Gson().fromJson("{\"userCode\":\"U1001\",\"messageType\":0,\"msgtitle\":\"油卡优惠\",\"msgcontent\":\"加油九折\",\"msgdealtype\":1,\"createtime\":0}", SystemActivityMessage.class);
        kept.setSeq("M1002"); // older: listed second, left unticked
        ActivitySystemDB.getDaoSession(RuntimeEnvironment.getApplication()).getSystemMsgDao().updateSystemMsg(kept);
        SystemMsgActivity_ activity = listed(null, 0); // activity messages: system ones have no tick
        ArrayList<View> edit = new ArrayList<>();
        activity.findViewById(R.id.title).findViewsWithText(edit, "编辑", View.FIND_VIEWS_WITH_TEXT);
        LoggedIn.tap(edit.get(0));
        ListView list = activity.findViewById(R.id.listView);
        LoggedIn.tap(list.getChildAt(0).findViewById(R.id.selectImage));
        LoggedIn.tap(activity.findViewById(R.id.deleteBtn));
        LoggedIn.tap(ShadowDialog.getLatestDialog().findViewById(R.id.twoBtnDialogPositive));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("M1002", ActivitySystemDB.getDaoSession(RuntimeEnvironment.getApplication()).getSystemMsgDao().getSystemMsg("U1001", Talk.ACTIVITY_MSG).get(0).getSeq());
    }

    /** 取消 ends a selection: the next one counts only what is ticked in it. */
    @Test
    public void cancelledSelectionCountsAnew() {
        SystemActivityMessage other = new Gson().fromJson("{\"userCode\":\"U1001\",\"messageType\":0,\"msgtitle\":\"油卡优惠\",\"msgcontent\":\"加油九折\",\"msgdealtype\":1,\"createtime\":0}", SystemActivityMessage.class);
        other.setSeq("M1002");
        ActivitySystemDB.getDaoSession(RuntimeEnvironment.getApplication()).getSystemMsgDao().updateSystemMsg(other);
        SystemMsgActivity_ activity = listed(null, 0);
        ListView list = activity.findViewById(R.id.listView);
        for (String button : new String[]{"编辑", "取消", "编辑"}) {
            ArrayList<View> found = new ArrayList<>();
            activity.findViewById(R.id.title).findViewsWithText(found, button, View.FIND_VIEWS_WITH_TEXT);
            LoggedIn.tap(found.get(0));
            if (button.equals("编辑")) LoggedIn.tap(list.getChildAt(0).findViewById(R.id.selectImage));
        }

        ArrayList<View> title = new ArrayList<>();
        activity.findViewById(R.id.title).findViewsWithText(title, "已选择1项", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, title.size());
    }

    @Test
    public void activityMessageWithoutTextIsListed() {
        SystemActivityMessage m = new Gson().fromJson("{\"userCode\":\"U1001\",\"messageType\":0,\"msgtitle\":\"油卡优惠\",\"msgdealtype\":1,\"createtime\":1}", SystemActivityMessage.class);
        m.setSeq("M1003"); // a picture notice: title, no text
        ActivitySystemDB.getDaoSession(RuntimeEnvironment.getApplication()).getSystemMsgDao().updateSystemMsg(m);
        Intent intent = SystemMsgActivity.intentBuilder(RuntimeEnvironment.getApplication()).putExtra("type", Talk.ACTIVITY_MSG);
        SystemMsgActivity_ activity = LoggedIn.opened(Robolectric.buildActivity(SystemMsgActivity_.class, intent)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.listView);
        assertEquals("油卡优惠", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void messageWithoutLinkSaysSo() {
        assertNull(shadowOf(tapSystemMessage(null, 0)).getNextStartedActivity());
        assertEquals("无效的消息链接", ShadowToast.getTextOfLatestToast());
    }
}
