package com.telrazo.ixlebex.around.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonParser;
import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.LiuYanInfo;
import com.telrazo.ixlebex.main.activity.LiuYanBanDetailActivity;
import com.telrazo.ixlebex.main.activity.LiuYanBanDetailActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import stub.server.BackendServer;

/** A board post's detail is fetched; a comment sent reaches the server and comes back in the detail. */
@RunWith(RobolectricTestRunner.class)
public class LiuYanBanDetailNewFrgTest {
    private ActivityController<LiuYanBanDetailActivity_> screen;

    @Before
    public void setUp() throws Exception {
        LoggedIn.driver();
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        BackendServer.stop();
    }

    /** Opens post 6001 as the board list hands it over. */
    private LiuYanBanDetailNewFrg openPost() {
        LiuYanInfo post = new LiuYanInfo();
        post.themeID = "6001";
        post.user = new LiuYanInfo.User();
        post.user.userCode = "U1900";
        Intent intent = LiuYanBanDetailActivity.intentBuilder(RuntimeEnvironment.getApplication()).putExtra("liuYanDetail", post);
        screen = Robolectric.buildActivity(LiuYanBanDetailActivity_.class, intent).setup();
        return (LiuYanBanDetailNewFrg) screen.get().getSupportFragmentManager().findFragmentById(com.ralmetra.R.id.content);
    }

    @Test
    public void commentReachesServerAndIsListed() throws Exception {
        LiuYanBanDetailNewFrg detail = openPost();
        assertTrue(LoggedIn.until(() -> detail.discussList != null));
        assertEquals("济南绕城高速东段修路，绕行G2", detail.info.wordContent);

        ((EditText) screen.get().findViewById(R.id.edit)).setText("谢谢提醒");
        LoggedIn.tap(screen.get().findViewById(R.id.sendText));
        assertTrue(LoggedIn.until(() -> BackendServer.lastReceived("/blackboard/discuss_discuss") != null));
        assertEquals("U1900", BackendServer.lastReceived("/blackboard/discuss_discuss").params.get("replyUserCode"));
        assertTrue(LoggedIn.until(() -> detail.discussList.size() == 1 && "6001".equals(detail.discussList.get(0).themeID)));
        assertEquals("谢谢提醒", detail.discussList.get(0).content);
        assertTrue(LoggedIn.until(() -> detail.listView.getChildCount() > 1));
        ImageView auth = detail.listView.getChildAt(1).findViewById(R.id.isChatImg); // the commenter's ID card passed
        assertTrue(auth.isShown() && auth.getDrawable() != null);
    }

    @Test
    public void replyNamesTheCommentItAnswers() throws Exception {
        BackendServer.store().insert("blackboard.discuss", JsonParser.parseString(
                "{\"id\":\"7001\",\"themeID\":\"6001\",\"_owner\":\"U1900\",\"content\":\"前方拥堵\"}").getAsJsonObject());
        LiuYanBanDetailNewFrg detail = openPost();
        assertTrue(LoggedIn.until(() -> detail.listView.getChildCount() > 1));

        LoggedIn.tap(detail.listView.getChildAt(1)); // the comment below the post's header
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the list clicks once its pressed state ends
        ((EditText) screen.get().findViewById(R.id.edit)).setText("收到");
        LoggedIn.tap(screen.get().findViewById(R.id.sendText));
        assertTrue(LoggedIn.until(() -> BackendServer.lastReceived("/blackboard/discuss_discuss") != null));
        assertEquals("1", BackendServer.lastReceived("/blackboard/discuss_discuss").params.get("reply"));
        assertEquals("7001", BackendServer.lastReceived("/blackboard/discuss_discuss").params.get("fatherID"));
    }
}
