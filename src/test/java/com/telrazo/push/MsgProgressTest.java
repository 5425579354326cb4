package com.telrazo.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixlebex.ewingswebview.EwingWebViewFragment;
import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.SystemActivityMessage;
import com.telrazo.ixlebex.bean.Talk;
import com.telrazo.ixlebex.db.ActivitySystemDB;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.db2.OrderMessageDBHelper;
import com.telrazo.ixlebex.main.activity.GroupTalkActivity_;
import com.telrazo.ixlebex.main.activity.MessageActivity_;
import com.telrazo.ixlebex.main.activity.WebActivity_;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.push.db.TalkDBHelper;
import com.telrazo.ixlebex.sevice.CheckedService;
import com.telrazo.ixlebex.sevice.CreateTalkService;
import com.telrazo.ixlebex.sevice.SelectNotificationService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import java.util.List;

import cc.zuv.android.pusher.service.PusherService;
import stub.server.BackendServer;

/**
 * The push client the app starts for the driver fetches what the push server
 * holds for them; the app's receiver hands each push to its processor and it lands where its screen reads, with the
 * notification its processor describes.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgProgressTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        LoggedIn.driver();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @After
    public void closeActivities() {
        LoggedIn.closeOpened();
    }

    /** The app's push keeper (CheckedService) starts the push client with the driver's code; the client runs. */
    private void fetchPushes() {
        Robolectric.buildService(CheckedService.class).create().startCommand(0, 1);
        Robolectric.buildService(PusherService.class, started(PusherService.class)).create().startCommand(0, 1);
    }

    /** The next started service of that class (the others are skipped). */
    private Intent started(Class<?> service) {
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService())
            if (service.getName().equals(i.getComponent().getClassName())) return i;
        return null;
    }

    /** A system push the push server holds for the driver, fetched as the app fetches its pushes. */
    private void deliver(int type, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("_to", "U1001");
        m.addProperty("type", type);
        m.addProperty("fromCode", "system");
        m.addProperty("toCode", "U1001");
        m.addProperty("content", content);
        BackendServer.store().insert("pushes", m);
        fetchPushes();
    }

    /** H2002, the holder of the fleet 齐鲁煤运, sends the driver a chat line from its own session. */
    private void chatFromFleet(String line) throws Exception {
        JsonObject holder = new JsonObject();
        holder.addProperty("userCode", "H2002");
        holder.addProperty("userType", 2);
        holder.addProperty("userName", "赵经理");
        BackendServer.store().insert("users", holder);
        JsonObject session = new JsonObject();
        session.addProperty("session", "S-H2002");
        session.addProperty("userCode", "H2002");
        BackendServer.store().insert("sessions", session);
        HttpURLConnection http = (HttpURLConnection) new URL(HttpTool.URL + "message/msg_sentToUser_1").openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(("req.session=S-H2002&req.targetUserCode=U1001&req.type=4096&req.message=" + URLEncoder.encode(line, "UTF-8")).getBytes("UTF-8"));
        }
        assertEquals(200, http.getResponseCode());
    }

    @Test
    public void chatLineFromNewPartnerIsListedAndStaysInChat() throws Exception {
        TalkDBHelper.getDaoSession(app).getTalkDao().deleteAll(); // talks other tests left
        chatFromFleet("明天装货");
        MessageActivity_ tab = LoggedIn.opened(Robolectric.buildActivity(MessageActivity_.class)).setup().get();
        fetchPushes();

        Intent[] create = new Intent[1];
        assertTrue(LoggedIn.until(() -> (create[0] = started(CreateTalkService.class)) != null));
        Robolectric.buildService(CreateTalkService.class, create[0]).create().startCommand(0, 1);
        ListView list = ((PullToRefreshListView) tab.findViewById(R.id.groupList)).getRefreshableView();
        assertTrue(LoggedIn.until(() -> list.getAdapter().getCount() == 2)); // the header and the new talk
        assertEquals("H2002", BackendServer.lastReceived("user.query").params.get("usercode"));
        Talk talk = TalkDBHelper.getDaoSession(app).getTalkDao().get("U1001", "H2002");
        assertEquals("赵经理-齐鲁煤运", talk.targetName);
        assertEquals("明天装货", talk.lastMessage);

        // the line's notification, as its handler describes it; tapped, it opens the chat
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("赵经理", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("明天装货", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
        shown.contentIntent.send();
        Activity select = LoggedIn.opened(Robolectric.buildActivity(SelectNotificationService.class, shadowOf(app).getNextStartedActivity())).setup().get();
        Intent open = shadowOf(select).getNextStartedActivity(); // above the home screen
        RecyclerView chat = LoggedIn.opened(Robolectric.buildActivity(GroupTalkActivity_.class, open)).setup().get().findViewById(R.id.talkListView);
        assertTrue(LoggedIn.until(() -> chat.getAdapter() != null && chat.getAdapter().getItemCount() == 3)); // header, time, the line
    }

    /** A chat line that arrives while the app knows the driver only from its store (the push restarted it) opens its talk. */
    @Test
    public void chatLineWithOnlyTheStoredDriverOpensItsTalk() throws Exception {
        TalkDBHelper.getDaoSession(app).getTalkDao().deleteAll(); // talks other tests left
        chatFromFleet("明天装货");
        UserInfoDao.userInfo = null;
        fetchPushes();
        Intent[] create = new Intent[1];
        assertTrue(LoggedIn.until(() -> (create[0] = started(CreateTalkService.class)) != null));
        assertEquals("U1001", create[0].getStringExtra("userCode"));
    }

    @Test
    public void orderTipIsStoredForOrderMessages() throws Exception {
        deliver(24576, "{\"type\":1,\"title\":\"运单已生成\",\"content\":\"运单D7006已生成\",\"orderNumber\":\"D7006\"}");
        assertTrue(LoggedIn.until(() -> OrderMessageDBHelper.getDaoSession(app).getOrderMessageDao().getMyMessage("U1001", 1)
                .stream().anyMatch(m -> "D7006".equals(m.orderNumber))));
    }

    @Test
    public void systemNoticeIsStoredAndOpensItsScreen() throws Exception {
        deliver(30583, "{\"msgtitle\":\"系统维护\",\"msgcontent\":\"今晚维护\",\"createtime\":1}");
        // the second names its screen (msgdealtype 2) and what that screen gets
        String page = BackendServer.get().url() + "/static/news501.html";
        deliver(30583, "{\"msgtitle\":\"系统升级\",\"msgcontent\":\"明晚升级\",\"createtime\":2,\"msgdealtype\":2,\"andriodclassname\":\""
                + WebActivity_.class.getName() + "\",\"map\":{\"title\":\"升级说明\",\"url\":\"" + page + "\"}}");
        // each notice is kept, none written over the one before
        assertTrue(LoggedIn.until(() -> {
            List<SystemActivityMessage> kept = ActivitySystemDB.getDaoSession(app).getSystemMsgDao().getSystemMsg("U1001", Talk.SYSTEM_MSG_TYPE);
            return kept.stream().anyMatch(m -> "系统维护".equals(m.getMsgtitle())) && kept.stream().anyMatch(m -> "系统升级".equals(m.getMsgtitle()));
        }));

        // tapped, its notification opens that screen with the notice's map
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification[] shown = new Notification[1];
        assertTrue(LoggedIn.until(() -> (shown[0] = shadowOf(manager).getAllNotifications().stream()
                .filter(n -> "系统升级".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))).findFirst().orElse(null)) != null));
        shown[0].contentIntent.send();
        WebActivity_ screen = LoggedIn.opened(Robolectric.buildActivity(WebActivity_.class, shadowOf(app).getNextStartedActivity())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("升级说明", ((TextView) screen.findViewById(R.id.titleTV)).getText().toString());
        EwingWebViewFragment web = (EwingWebViewFragment) screen.getSupportFragmentManager().findFragmentById(R.id.content);
        assertEquals(page, shadowOf(web.webView).getLastLoadedUrl());
    }

    @Test
    public void carFriendCommentIsCountedForInteractions() throws Exception {
        deliver(36865, "{\"type\":2}");
        assertTrue(LoggedIn.until(() -> app.getSharedPreferences("U1001carFriendNews", 0).getInt("commentCn", 0) == 1));
    }

    @Test
    public void unlistedTypeFallsToDefault() {
        Message m = new Message();
        m.type = 1;
        assertTrue(MsgProgress.Builder.newInstace(m, app) instanceof DefaultProgressor);
    }
}
