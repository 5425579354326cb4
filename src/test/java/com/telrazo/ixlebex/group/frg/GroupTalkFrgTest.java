package com.telrazo.ixlebex.group.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.Group;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.Talk;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.item.TalkImageItem;
import com.telrazo.ixlebex.item.TalkMeImageItem;
import com.telrazo.ixlebex.main.activity.GroupTalkActivity;
import com.telrazo.ixlebex.main.activity.GroupTalkActivity_;
import com.telrazo.ixlebex.main.activity.AlbumActivity_;
import com.telrazo.ixlebex.main.activity.SourceDetailActivity2_;
import com.telrazo.ixlebex.main.activity.TalkTakePhotoActivity_;
import com.telrazo.ixlebex.push.db.MessageDBHelper;
import com.telrazo.ixlebex.utl.DimenTool;

import me.grantland.widget.ChatImageView2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import stub.server.BackendServer;

/** Chat with a company; a typed message reaches the server and shows in the chat; cards in it open and are marked read. */
@RunWith(RobolectricTestRunner.class)
public class GroupTalkFrgTest {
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

    private GroupTalkActivity_ openTalk() {
        Talk talk = new Talk();
        talk.myCode = "U1001";
        talk.targetCode = "H2001";
        talk.targetName = "鲁运物流车队";
        talk.type = Talk.GROUP_TYPE;
        Intent intent = GroupTalkActivity.intentBuilder(RuntimeEnvironment.getApplication()).putExtra("talk", talk);
        return LoggedIn.opened(Robolectric.buildActivity(GroupTalkActivity_.class, intent)).setup().get();
    }

    @Test
    public void sentMessageReachesServerAndShows() throws Exception {
        GroupTalkActivity_ activity = openTalk();
        ((EditText) activity.findViewById(R.id.msgEditText)).setText("明天到济南");
        TextView send = activity.findViewById(R.id.sendButton);
        LoggedIn.tap(send);

        assertTrue(LoggedIn.until(() -> BackendServer.lastReceived("/message/msg_sentToUser_1") != null));
        assertEquals("H2001", BackendServer.lastReceived("/message/msg_sentToUser_1").params.get("req.targetUserCode"));
        RecyclerView list = activity.findViewById(R.id.talkListView);
        assertTrue(LoggedIn.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0));
    }

    /** The composer built from another group (EditFrg.build(Group)) sends to that group's holder. */
    @Test
    public void composerBuiltFromGroupSendsToItsHolder() throws Exception {
        GroupTalkActivity_ activity = openTalk();
        Group group = new Group();
        group.groupName = "齐鲁煤运";
        group.holderCode = "H2005";
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.editFrame, EditFrg.build(group)).commitNow();
        ((EditText) activity.findViewById(R.id.msgEditText)).setText("明天到济南");
        LoggedIn.tap(activity.findViewById(R.id.sendButton));

        assertTrue(LoggedIn.until(() -> BackendServer.lastReceived("/message/msg_sentToUser_1") != null));
        assertEquals("H2005", BackendServer.lastReceived("/message/msg_sentToUser_1").params.get("req.targetUserCode"));
    }

    @Test
    public void blankMessageCannotBeSent() throws Exception {
        GroupTalkActivity_ activity = openTalk();
        ((EditText) activity.findViewById(R.id.msgEditText)).setText("   ");

        assertEquals(View.GONE, activity.findViewById(R.id.sendButton).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.addView).getVisibility());
    }

    /** The + panel's 相册 and 拍照 open the album and the camera; 单据 with a bill type takes a photo that is uploaded as that bill. */
    @Test
    public void billPhotoSentFromAddPanel() throws Exception {
        GroupTalkActivity_ activity = openTalk();
        assertEquals("请输入消息", ((EditText) activity.findViewById(R.id.msgEditText)).getHint().toString());
        View add = activity.findViewById(R.id.addView);
        LoggedIn.tap(add);
        assertTrue(add.getWidth() >= 48 * 3 && add.getHeight() >= 48 * 3); // 48dp: a finger's size
        LoggedIn.tap(activity.findViewById(R.id.image));
        assertEquals(AlbumActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        LoggedIn.tap(activity.findViewById(R.id.takephoto));
        assertEquals(TalkTakePhotoActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        LoggedIn.tap(activity.findViewById(R.id.danjuIMG));
        LoggedIn.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.huiDan));
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(3, camera.getIntExtra("typeString", 0));

        File photo = File.createTempFile("bill", ".jpg");
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(activity).receiveResult(camera, 110, new Intent().putExtra("isDanju", true).putExtra("url", photo.getPath())
                .putExtra("typeString", "回单").putExtra("lat", 36.65).putExtra("lon", 117.0).putExtra("address", "济南"));
        assertTrue(LoggedIn.until(() -> BackendServer.lastReceived("user.bill.upload") != null));
        assertEquals("3", BackendServer.lastReceived("user.bill.upload").params.get("billType"));
    }

    /** A bill photo sent again (重发) is labelled by its bill type in the chat's store, and keeps the url of its uploaded photo. */
    @Test
    public void resentBillKeepsItsTypeLabel() throws Exception {
        GroupTalkActivity_ activity = openTalk();
        File photo = File.createTempFile("bill", ".jpg");
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "jpg", photo); // the chat draws it
        Message bill = new Message();
        bill.type = 12288;
        bill.fromCode = "U1001";
        bill.toCode = "H2001";
        bill.content = "回单";
        bill.path = photo.getPath();
        bill.remarks = "{\"lat\":36.65,\"lon\":117.0,\"address\":\"济南\"}";
        ((GroupTalkFrg) activity.getSupportFragmentManager().findFragmentById(com.ralmetra.R.id.content)).sendMessageNew(bill);
        List<Message> kept = MessageDBHelper.getDaoSession(activity).getMessageDao().getList("H2001", "U1001", "U1001");
        assertEquals("[回单]", kept.get(kept.size() - 1).description);
        assertTrue(LoggedIn.until(() -> BackendServer.lastReceived("user.bill.upload") != null));
        String url = BackendServer.lastReceived("user.bill.upload").params.get("path");
        assertTrue(LoggedIn.until(() -> url.equals(MessageDBHelper.getDaoSession(activity).getMessageDao().getList("H2001", "U1001", "U1001").get(kept.size() - 1).url)));
    }

    /** A bill photo that failed to send, whose file is gone since, stays in the chat when its failure mark is clicked to send it again. */
    @Test
    public void failedBillWithoutItsFileStaysOnResend() throws Exception {
        File gone = File.createTempFile("bill", ".jpg");
        gone.delete();
        Message bill = new Message();
        bill.type = 12288;
        bill.fromCode = "U1001";
        bill.toCode = "H2001";
        bill.content = "回单";
        bill.path = gone.getPath();
        bill.status = 2;
        bill.time = System.currentTimeMillis();
        MessageDBHelper.getDaoSession(RuntimeEnvironment.getApplication()).getMessageDao().add(bill, "U1001");
        GroupTalkActivity_ activity = openTalk();
        RecyclerView list = activity.findViewById(R.id.talkListView);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAt(i) instanceof TalkMeImageItem && bill.path.equals(((TalkMeImageItem) list.getChildAt(i)).message.path))
                LoggedIn.tap(list.getChildAt(i).findViewById(R.id.fail)); // its failure mark

        assertTrue(LoggedIn.until(() -> "文件不存在".equals(LoggedIn.toast())));
        assertTrue(MessageDBHelper.getDaoSession(activity).getMessageDao().getList("H2001", "U1001", "U1001").stream().anyMatch(m -> bill.path.equals(m.path)));
    }

    /** The chat, opened on a card the fleet sent (type 4101 notice or 8194 goods). */
    private GroupTalkActivity_ openCard(int type, String seq, String content) {
        Message card = new Message();
        card.type = type;
        card.fromCode = "H2001";
        card.toCode = "U1001";
        card.seq = seq;
        card.time = System.currentTimeMillis();
        card.content = content;
        MessageDBHelper.getDaoSession(RuntimeEnvironment.getApplication()).getMessageDao().add(card, "U1001");
        return openTalk();
    }

    /** A card the fleet sent, tapped in the chat. */
    private Intent tapCard(int type, String seq, String content) {
        GroupTalkActivity_ activity = openCard(type, seq, content);
        RecyclerView list = activity.findViewById(R.id.talkListView);
        LoggedIn.tap(list.getChildAt(0).findViewById(R.id.content));
        assertTrue(MessageDBHelper.getDaoSession(activity).getMessageDao().getMessage(seq).read);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void noticeOpensItsPageAndIsReadOnServer() throws Exception {
        String page = BackendServer.get().url() + "/n/1";
        Intent next = tapCard(Message.CUSTOM_TYPE5, "C5001",
                "{\"cardMsgCode\":\"C5001\",\"details\":[{\"title\":\"装货通知\",\"content\":\"明早八点装货\",\"linkurl\":\"" + page + "\"}]}");
        assertEquals(page + "?xcsession=" + UserInfoDao.userInfo.sessionID, next.getStringExtra("url"));
        assertTrue(LoggedIn.until(() -> BackendServer.lastReceived("cloadpush.cardmsg.readcardmsg") != null));
        assertEquals("C5001", BackendServer.lastReceived("cloadpush.cardmsg.readcardmsg").params.get("msgcode"));
    }

    /** The session goes to the app's own server only: a notice linking elsewhere opens without it. */
    @Test
    public void noticeOnAnotherHostOpensWithoutTheSession() throws Exception {
        Intent next = tapCard(Message.CUSTOM_TYPE5, "C5003",
                "{\"cardMsgCode\":\"C5003\",\"details\":[{\"title\":\"装货通知\",\"linkurl\":\"https://fleet.example/n/1\"}]}");
        assertEquals("https://fleet.example/n/1", next.getStringExtra("url"));
        MessageDBHelper.getDaoSession(RuntimeEnvironment.getApplication()).getMessageDao().deleteSingalMessage(
                MessageDBHelper.getDaoSession(RuntimeEnvironment.getApplication()).getMessageDao().getMessage("C5003")); // the later tests' chat stays as it was
    }

    /** A picture the fleet sent, once the chat has drawn it, takes its bubble's size: 100dp high and as wide as its shape. */
    @Test
    public void fleetPictureTakesItsBubbleSize() throws Exception {
        Message photo = new Message();
        photo.type = Message.IMG_TYPE;
        photo.fromCode = "H2001";
        photo.toCode = "U1001";
        photo.seq = "P3001";
        photo.time = System.currentTimeMillis();
        photo.content = "图片";
        photo.url = "/img/car1.jpg"; // the stand-in draws it 480x270
        MessageDBHelper.getDaoSession(RuntimeEnvironment.getApplication()).getMessageDao().add(photo, "U1001");
        GroupTalkActivity_ activity = openTalk();
        MessageDBHelper.getDaoSession(activity).getMessageDao().deleteSingalMessage(
                MessageDBHelper.getDaoSession(activity).getMessageDao().getMessage("P3001")); // shown; the later tests' chat stays as it was
        RecyclerView list = activity.findViewById(R.id.talkListView);
        shadowOf(Looper.getMainLooper()).idle();
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAt(i) instanceof TalkImageItem) row = list.getChildAt(i);
        ChatImageView2 picture = row.findViewById(R.id.img);
        assertTrue(LoggedIn.until(() -> ((BitmapDrawable) picture.getDrawable()).getBitmap() != null));
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888))); // the screen shows
        shadowOf(Looper.getMainLooper()).idle();

        int high = DimenTool.dip2px(activity, 100);
        assertEquals(high, picture.getHeight());
        assertEquals(480 * high / 270, picture.getWidth());
    }

    /** A notice whose entry has a title but no text shows its title. */
    @Test
    public void noticeWithoutTextShowsItsTitle() throws Exception {
        GroupTalkActivity_ activity = openCard(Message.CUSTOM_TYPE5, "C5002", "{\"cardMsgCode\":\"C5002\",\"details\":[{\"title\":\"装货通知\"}]}");
        RecyclerView list = activity.findViewById(R.id.talkListView);
        assertEquals("装货通知", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void goodsCardOpensGoodsAndIsReadOnServer() throws Exception {
        Intent next = tapCard(8194, "G8001", "{\"stockcode\":\"S5001\"}");
        assertEquals(SourceDetailActivity2_.class.getName(), next.getComponent().getClassName());
        assertEquals("S5001", next.getStringArrayListExtra("codeList").get(0));
        assertTrue(LoggedIn.until(() -> BackendServer.lastReceived("/goodsInfo/info_read") != null));
        assertTrue(BackendServer.lastReceived("/goodsInfo/info_read").params.get("goodsInfoReads").contains("S5001"));
    }
}
