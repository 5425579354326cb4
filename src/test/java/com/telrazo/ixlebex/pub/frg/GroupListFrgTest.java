package com.telrazo.ixlebex.pub.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.main.activity.GroupDetailActivity_;
import com.telrazo.ixlebex.main.activity.MyGroupListActivity_;
import com.telrazo.ixlebex.main.activity.SelectGroupActivity;
import com.telrazo.ixlebex.main.activity.SelectGroupActivity_;
import com.telrazo.ixlebex.bean.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.server.BackendServer;

/** The logistics circle lists the groups the driver joined; a group opens its detail, or takes a forwarded goods card. */
@RunWith(RobolectricTestRunner.class)
public class GroupListFrgTest {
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
    public void joinedGroupsAreListedAndOpenTheirDetail() throws Exception {
        MyGroupListActivity_ activity = LoggedIn.opened(Robolectric.buildActivity(MyGroupListActivity_.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertTrue(LoggedIn.until(() -> list.getAdapter().getItemCount() == 2));
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        LoggedIn.tap(list.getChildAt(0));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GroupDetailActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals("H2001", next.getStringExtra("holderCode"));
    }

    /** Opens the group picker on a message to forward and taps its first group. */
    private SelectGroupActivity_ forwardToFirstGroup(Message message) throws Exception {
        Intent intent = SelectGroupActivity.intentBuilder(RuntimeEnvironment.getApplication()).putExtra("message", message);
        SelectGroupActivity_ activity = LoggedIn.opened(Robolectric.buildActivity(SelectGroupActivity_.class, intent)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertTrue(LoggedIn.until(() -> list.getAdapter().getItemCount() == 2));
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        LoggedIn.tap(list.getChildAt(0));
        return activity;
    }

    @Test
    public void forwardedGoodsReachTheGroupWithTheNote() throws Exception {
        Message goods = new Message();
        goods.type = 8194;
        goods.content = "{\"stockcode\":\"S5001\"}";
        SelectGroupActivity_ activity = forwardToFirstGroup(goods);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editET)).setText("这车货急");
        LoggedIn.tap(ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));

        assertTrue(activity.isFinishing());
        assertTrue(LoggedIn.until(() -> BackendServer.lastReceived("/goodsInfo/info_goodsTranspond") != null
                && BackendServer.lastReceived("/message/msg_sentToUser_1") != null));
        assertEquals("S5001", BackendServer.lastReceived("/goodsInfo/info_goodsTranspond").params.get("stockCode"));
        assertEquals("[\"H2001\"]", BackendServer.lastReceived("/goodsInfo/info_goodsTranspond").params.get("targetUserCodes"));
        assertEquals("这车货急", BackendServer.lastReceived("/message/msg_sentToUser_1").params.get("req.message"));
    }

    /** A bill photo forwarded to a group reaches it with the link of its uploaded photo. */
    @Test
    public void forwardedBillPhotoReachesTheGroupWithItsFile() throws Exception {
        Message bill = new Message();
        bill.type = 12288;
        bill.content = "回单";
        bill.url = "upload/bill/B1001.jpg";
        forwardToFirstGroup(bill);
        LoggedIn.tap(ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn));

        assertTrue(LoggedIn.until(() -> BackendServer.lastReceived("/message/msg_sentToUser_1") != null));
        assertEquals("H2001", BackendServer.lastReceived("/message/msg_sentToUser_1").params.get("req.targetUserCode"));
        assertEquals("upload/bill/B1001.jpg", BackendServer.lastReceived("/message/msg_sentToUser_1").params.get("req.filePath"));
    }
}
