package com.telrazo.ixlebex.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.main.activity.CarFriendDetailActivity;
import com.telrazo.ixlebex.main.activity.CarFriendDetailActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.server.BackendServer;

/** A post's detail lists its comments; a comment sent reaches the server and joins the list. */
@RunWith(RobolectricTestRunner.class)
public class CarFriendDetailFrgTest {
    private ActivityController<CarFriendDetailActivity_> screen;

    @Before
    public void setUp() throws Exception {
        LoggedIn.driver();
        // the community agreement was signed (PublishCarFriendSaidFrgTest goes through it)
        RuntimeEnvironment.getApplication().getSharedPreferences("protocol", 0).edit().putString("protocol", "yes").commit();
    }

    @After
    public void tearDown() {
        screen.destroy(); // stops its location client
        BackendServer.stop();
    }

    private Activity open() {
        Intent intent = CarFriendDetailActivity.intentBuilder(RuntimeEnvironment.getApplication()).putExtra("tzId", 301);
        screen = Robolectric.buildActivity(CarFriendDetailActivity_.class, intent).setup();
        return screen.get();
    }

    private void comment(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.commentEt)).setText(text);
        LoggedIn.tap(activity.findViewById(R.id.sendTv));
    }

    @Test
    public void commentReachesServerAndIsListed() throws Exception {
        Activity activity = open();
        // what the screen does once AMap's location client answers (it answers only once per test run here)
        ((CarFriendDetailFrg) screen.get().getSupportFragmentManager().findFragmentById(com.ralmetra.R.id.content)).getDetail();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // the post, a heading and its comment
        assertTrue(LoggedIn.until(() -> list.getAdapter().getItemCount() == 3));
        assertNotNull(((ImageView) list.findViewById(R.id.ico_location)).getDrawable()); // the post's place
        comment(activity, "注意安全");
        assertTrue(LoggedIn.until(() -> "评论成功！".equals(LoggedIn.toast())));
        assertEquals("301", BackendServer.lastReceived("publishactivity.comment.publish").params.get("id"));
        assertTrue(LoggedIn.until(() -> list.getAdapter().getItemCount() == 4));
    }

    @Test
    public void commentAfterSecondPageListsEachCommentOnce() throws Exception {
        for (int i = 0; i < 10; i++) // with the seeded one, a full page of comments and one more
            BackendServer.store().insert("publishactivity.comment", JsonParser.parseString("{\"commentId\":" + (4100 + i)
                    + ",\"topicId\":\"301\",\"replyId\":\"0\",\"userCode\":\"U1900\",\"userName\":\"王师傅\","
                    + "\"creatorType\":1,\"commentContent\":\"路况" + i + "\",\"createTime\":0,\"level\":1}").getAsJsonObject());
        Activity activity = open();
        ((CarFriendDetailFrg) screen.get().getSupportFragmentManager().findFragmentById(com.ralmetra.R.id.content)).getDetail();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertTrue(LoggedIn.until(() -> list.getAdapter().getItemCount() == 12)); // the post, a heading and 10 comments
        assertTrue(((SmartRefreshLayout) activity.findViewById(R.id.refreshLayout)).autoLoadMore());
        assertTrue(LoggedIn.until(() -> list.getAdapter().getItemCount() == 13));
        comment(activity, "注意安全");
        assertTrue(LoggedIn.until(() -> "评论成功！".equals(LoggedIn.toast())));
        // the list is loaded again from its first page, not the second page appended a second time
        assertTrue(LoggedIn.until(() -> list.getAdapter().getItemCount() == 12));
    }

    @Test
    public void emptyCommentIsRefused() {
        comment(open(), " ");
        assertEquals("请输入评论内容！", LoggedIn.toast());
    }

    /** The driver deletes both of the post's comments that are his, one after the other. */
    @Test
    public void ownCommentsAreDeletedOneAfterTheOther() throws Exception {
        Activity activity = open();
        ((CarFriendDetailFrg) screen.get().getSupportFragmentManager().findFragmentById(com.ralmetra.R.id.content)).getDetail();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertTrue(LoggedIn.until(() -> list.getAdapter().getItemCount() == 3));
        comment(activity, "注意安全");
        assertTrue(LoggedIn.until(() -> list.getAdapter().getItemCount() == 4)); // his earlier comment and this one
        deleteFirstComment(list);
        assertTrue(LoggedIn.until(() -> list.getAdapter().getItemCount() == 3));
        deleteFirstComment(list);
        assertTrue(LoggedIn.until(() -> BackendServer.store().find("publishactivity.comment", "commentContent", "注意安全") == null
                && BackendServer.store().find("publishactivity.comment", "commentId", "401") == null));
    }

    private void deleteFirstComment(RecyclerView list) {
        LoggedIn.tap(list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_reply)); // 删除
        LoggedIn.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_delete));
    }

    /** The text of the latest toast (the app's toasts carry their own text view). */
}
