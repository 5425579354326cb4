package com.telrazo.ixlebex.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.community.bean.TopicModel;
import com.telrazo.ixlebex.main.activity.TopicDetailActivity;
import com.telrazo.ixlebex.main.activity.TopicDetailActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.BackendServer;

/** A topic lists its car-friend posts; a like reaches the server once, a second one is refused. */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailFrgTest {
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
    public void postIsListedAndLikedOnce() throws Exception {
        TopicModel topic = new TopicModel();
        topic.id = 1;
        topic.title = "路况分享";
        Intent intent = TopicDetailActivity.intentBuilder(RuntimeEnvironment.getApplication()).putExtra("topicModel", topic);
        TopicDetailActivity_ activity = LoggedIn.opened(Robolectric.buildActivity(TopicDetailActivity_.class, intent)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertTrue(LoggedIn.until(() -> list.getAdapter().getItemCount() == 2)); // the topic and its post
        View post = list.getChildAt(1);

        LoggedIn.tap(post.findViewById(R.id.lv_zan));
        TextView likes = post.findViewById(R.id.zanCount);
        assertTrue(LoggedIn.until(() -> "4".equals(likes.getText().toString())));
        assertEquals("301", BackendServer.lastReceived("publishactivity.approve").params.get("id"));
        LoggedIn.tap(post.findViewById(R.id.lv_zan));
        assertEquals("您已点赞，无法重复点赞", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }
}
