package com.telrazo.ixlebex.group.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.Comment;
import com.telrazo.ixlebex.main.activity.GroupLookCommentActivity;
import com.telrazo.ixlebex.main.activity.GroupLookCommentActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.BackendServer;

/** CH-09: a group's ratings show their count and the drivers' comments. */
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
}
