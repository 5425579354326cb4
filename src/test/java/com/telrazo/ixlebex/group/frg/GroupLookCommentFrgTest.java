package com.telrazo.ixlebex.group.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.Comment;
import com.telrazo.ixlebex.main.activity.GroupLookCommentActivity;
import com.telrazo.ixlebex.main.activity.GroupLookCommentActivity_;
import com.telrazo.ixlebex.main.activity.ReplyCommentActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.BackendServer;

/** A group's ratings show their count and the drivers' comments; the driver replies to a comment on him. */
@RunWith(RobolectricTestRunner.class)
public class GroupLookCommentFrgTest {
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
    public void ratingsAndCommentsAreShown() throws Exception {
        Intent intent = GroupLookCommentActivity.intentBuilder(RuntimeEnvironment.getApplication())
                .putExtra("targetCode", "G4001").putExtra("commentType", Comment.DRIVER_TO_GROUP).putExtra("isShowReply", false);
        GroupLookCommentActivity_ activity = LoggedIn.opened(Robolectric.buildActivity(GroupLookCommentActivity_.class, intent)).setup().get();

        TextView count = activity.findViewById(R.id.commentCount);
        assertTrue(LoggedIn.until(() -> "所有评价(1)".equals(count.getText().toString())));
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listView)).getRefreshableView();
        assertTrue(LoggedIn.until(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1));
        assertEquals("G4001", BackendServer.lastReceived("comment.query").params.get("targetcode"));
    }

    @Test
    public void replyToACommentShowsAndIsNoLongerOffered() throws Exception {
        BackendServer.store().insert("comment", JsonParser.parseString("{\"id\":\"CM2001\",\"_owner\":\"H2001\",\"targetcode\":\"U1001\","
                + "\"commenttype\":\"4\",\"grade\":\"4\",\"wordcontent\":\"装货准时\"}").getAsJsonObject());
        Intent intent = GroupLookCommentActivity.intentBuilder(RuntimeEnvironment.getApplication()) // as 我的资料's 查看评价 opens it
                .putExtra("targetCode", "U1001").putExtra("commentType", Comment.GROUP_TO_DRIVER).putExtra("isShowReply", true);
        GroupLookCommentActivity_ activity = LoggedIn.opened(Robolectric.buildActivity(GroupLookCommentActivity_.class, intent)).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listView)).getRefreshableView();
        int row = list.getHeaderViewsCount();
        assertTrue(LoggedIn.until(() -> list.getAdapter().getCount() - row - list.getFooterViewsCount() == 1));
        LoggedIn.tap(list.getChildAt(row).findViewById(R.id.reply));

        Intent write = shadowOf(activity).getNextStartedActivity();
        ReplyCommentActivity_ reply = LoggedIn.opened(Robolectric.buildActivity(ReplyCommentActivity_.class, write)).setup().get();
        ((EditText) reply.findViewById(R.id.replyEdit)).setText("谢谢认可");
        LoggedIn.tap(reply.findViewById(R.id.submit));
        assertTrue(LoggedIn.until(reply::isFinishing));
        shadowOf(activity).receiveResult(write, shadowOf(reply).getResultCode(), null);
        assertTrue(LoggedIn.until(() -> "回复：谢谢认可".equals(((TextView) list.getChildAt(row).findViewById(R.id.replyContent)).getText().toString())));
        assertTrue(list.getChildAt(row).findViewById(R.id.replyContent).isShown());
        assertFalse(list.getChildAt(row).findViewById(R.id.reply).isShown());
    }
}
