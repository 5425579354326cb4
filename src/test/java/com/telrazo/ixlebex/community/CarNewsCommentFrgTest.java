package com.telrazo.ixlebex.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.main.activity.CarNewsCommentActivity;
import com.telrazo.ixlebex.main.activity.CarNewsCommentActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.BackendServer;

/** A comment on a news item reaches the server and shows in the news' comments. */
@RunWith(RobolectricTestRunner.class)
public class CarNewsCommentFrgTest {
    @After
    public void closeActivities() {
        LoggedIn.closeOpened();
    }

    @Before
    public void setUp() throws Exception {
        LoggedIn.driver();
        // the community agreement was signed (PublishCarFriendSaidFrgTest goes through it)
        RuntimeEnvironment.getApplication().getSharedPreferences("protocol", 0).edit().putString("protocol", "yes").commit();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private Activity comment(String text) {
        Intent intent = CarNewsCommentActivity.intentBuilder(RuntimeEnvironment.getApplication())
                .putExtra("newsID", "N501").putExtra("newsTitle", "春运期间高速免费通行时间公布");
        Activity activity = LoggedIn.opened(Robolectric.buildActivity(CarNewsCommentActivity_.class, intent)).setup().get();
        ((EditText) activity.findViewById(R.id.commentEt)).setText(text);
        LoggedIn.tap(activity.findViewById(R.id.commentTv));
        return activity;
    }

    @Test
    public void commentIsPublishedAndListed() throws Exception {
        Activity activity = comment("终于等到了");
        assertTrue(LoggedIn.until(() -> "评论成功".equals(LoggedIn.toast())));
        assertEquals("N501", BackendServer.lastReceived("publishactivity.headline.comment.publish").params.get("newsid"));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertTrue(LoggedIn.until(() -> list.getChildCount() == 2)); // a heading and the comment, shown while the emptied field's cover lies over 发布
    }

    @Test
    public void emptyCommentIsRefused() {
        comment(" "); // the cover over 发布 takes the tap
        assertNull(BackendServer.lastReceived("publishactivity.headline.comment.publish"));
    }

    /** The text of the latest toast (the app's toasts carry their own text view). */
}
