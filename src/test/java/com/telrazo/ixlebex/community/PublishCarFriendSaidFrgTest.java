package com.telrazo.ixlebex.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.main.activity.CommunityAgreementActivity_;
import com.telrazo.ixlebex.main.activity.MyCarFriendActivity_;
import com.telrazo.ixlebex.main.activity.PublishCarFriendSaidActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import stub.server.BackendServer;

/** A post is published after the community agreement and shows in my posts. */
@RunWith(RobolectricTestRunner.class)
public class PublishCarFriendSaidFrgTest {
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

    private ActivityController<PublishCarFriendSaidActivity_> publish(String text) {
        ActivityController<PublishCarFriendSaidActivity_> screen = LoggedIn.opened(Robolectric.buildActivity(PublishCarFriendSaidActivity_.class)).setup();
        Activity activity = screen.get();
        assertEquals("请输入发布内容", String.valueOf(((EditText) activity.findViewById(R.id.wordContentET)).getHint())); // the box says what to write
        ((EditText) activity.findViewById(R.id.wordContentET)).setText(text);
        ArrayList<View> found = new ArrayList<>();
        activity.findViewById(R.id.title).findViewsWithText(found, "发布", View.FIND_VIEWS_WITH_TEXT);
        LoggedIn.tap((View) found.get(0).getParent());
        return screen;
    }

    @Test
    public void publishedPostShowsInMyPosts() throws Exception {
        ActivityController<PublishCarFriendSaidActivity_> first = publish("京沪高速临沂段施工，绕行");
        assertTrue(LoggedIn.until(() -> shadowOf(first.get()).peekNextStartedActivity() != null));
        Intent agreement = shadowOf(first.get()).getNextStartedActivity();
        assertEquals(CommunityAgreementActivity_.class.getName(), agreement.getComponent().getClassName());
        Activity agree = LoggedIn.opened(Robolectric.buildActivity(CommunityAgreementActivity_.class, agreement)).setup().get();
        LoggedIn.tap(agree.findViewById(R.id.agree));
        assertTrue(LoggedIn.until(agree::isFinishing));
        first.pause().stop().destroy(); // the user comes back to the post and sends it again

        publish("京沪高速临沂段施工，绕行");
        assertTrue(LoggedIn.until(() -> BackendServer.lastReceived("publishactivity.topic.publish") != null));
        MyCarFriendActivity_ mine = LoggedIn.opened(Robolectric.buildActivity(MyCarFriendActivity_.class)).setup().get();
        // what the list does once AMap's location client answers (it answers only once per test run here)
        ((MyCarFriendFrg) mine.getSupportFragmentManager().findFragmentById(com.ralmetra.R.id.content)).getCarFriend();
        assertTrue(LoggedIn.until(() -> BackendServer.lastReceived("publishactivity.topic.list") != null));
        assertTrue(BackendServer.lastReceived("publishactivity.topic.list").reply.contains("京沪高速临沂段施工，绕行"));
        RecyclerView list = mine.findViewById(R.id.swipe_target);
        assertTrue(LoggedIn.until(() -> list.getAdapter().getItemCount() == 2)); // an earlier post and this one
    }

    @Test
    public void emptyPostIsRefused() {
        publish("  ");
        assertEquals("请输入发布内容", LoggedIn.toast());
    }

    /** A second topic replaces the first one in text that begins with spaces, the cursor at its end. */
    @Test
    public void secondTopicReplacesTheFirst() {
        Activity activity = LoggedIn.opened(Robolectric.buildActivity(PublishCarFriendSaidActivity_.class)).setup().get();
        EditText text = activity.findViewById(R.id.wordContentET);
        text.setText("  路况");
        text.setSelection(text.length());
        for (String topic : new String[]{"路况分享", "堵车"}) {
            LoggedIn.tap(activity.findViewById(R.id.htLayout));
            Intent pick = shadowOf(activity).getNextStartedActivity();
            shadowOf(activity).receiveResult(pick, 100, new Intent().putExtra("ht", topic).putExtra("htID", 1));
        }
        assertEquals("  路况#堵车#", text.getText().toString());
    }

    /** The text of the latest toast (the app's toasts carry their own text view). */
}
