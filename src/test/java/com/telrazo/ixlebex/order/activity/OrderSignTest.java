package com.telrazo.ixlebex.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.order.frg.AddPoundSingleFrg;
import com.telrazo.ixlebex.order.frg.OrderSignFrg;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import stub.server.BackendServer;
import stub.server.Store;

/** Signing in at the loading point (OR-08), adding (OR-10) and replacing (OR-11) a weighbridge slip, applying for unload sign-off (OR-09) or an appointment unlock (OR-05) out of range. */
@RunWith(RobolectricTestRunner.class)
public class OrderSignTest {

    @Before
    public void setUp() throws Exception {
        LoggedIn.driver();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private static SrcAddressSignActivity_ signAt(String orderNumber) {
        Intent intent = SrcAddressSignActivity.intentBuilder(RuntimeEnvironment.getApplication())
                .putExtra("orderNumber", orderNumber).putExtra("signinKind", 1).putExtra("addressCode", orderNumber + "-L");
        return Robolectric.buildActivity(SrcAddressSignActivity_.class, intent).setup().get();
    }

    @Test
    public void signingInAtLoadingStartsTheTransport() throws Exception {
        SrcAddressSignActivity_ a = signAt("D7003");
        OrderSignFrg frg = (OrderSignFrg) a.getSupportFragmentManager().findFragmentById(R.id.content);
        frg.signBtn();
        assertTrue(LoggedIn.until(a::isFinishing));
        assertEquals("签到成功", LoggedIn.toast());
        assertEquals(111, shadowOf(a).getResultCode());
        assertEquals("D7003-L", BackendServer.lastReceived("assureorder.signin.create.loading").params.get("addressCode"));
        assertEquals("6", Store.str(BackendServer.store().find("orders", "assureOrderDTO.orderNumber", "D7003"), "assureOrderDTO.ordersimplestate"));
    }

    @Test
    public void signingInAtLoadingBeforeTheOrderIsTakenShowsTheMessage() throws Exception {
        SrcAddressSignActivity_ a = signAt("D7001");
        ((OrderSignFrg) a.getSupportFragmentManager().findFragmentById(R.id.content)).signBtn();
        assertTrue(LoggedIn.until(() -> "当前运单不能装货签到".equals(LoggedIn.toast())));
    }

    @Test
    public void addingALoadingSlipUploadsThePhotoAndKeepsIt() throws Exception {
        Intent intent = AddPoundSingleActivity.intentBuilder(RuntimeEnvironment.getApplication())
                .putExtra("ordernumber", "D7004").putExtra("addresscode", "D7004-L").putExtra("signinKind", 1);
        AddPoundSingleActivity_ a = Robolectric.buildActivity(AddPoundSingleActivity_.class, intent).setup().get();
        AddPoundSingleFrg frg = (AddPoundSingleFrg) a.getSupportFragmentManager().findFragmentById(R.id.content);
        a.findViewById(R.id.signBtn).performClick();
        assertEquals("请先上传装货磅单！", LoggedIn.toast());

        frg.onActivityResult(111, 111, new Intent().putExtra("url", photo(a).getPath()));
        ((EditText) a.findViewById(R.id.shifaEdit)).setText("32.1");
        a.findViewById(R.id.signBtn).performClick();
        assertTrue(LoggedIn.until(a::isFinishing));
        assertEquals("补拍成功", LoggedIn.toast());
        BackendServer.Received add = BackendServer.lastReceived("assureorder.signinorder.addurl");
        assertEquals("32.1", add.params.get("originalunit"));
        assertNotNull(BackendServer.store().find("uploads", "fileUri", add.params.get("url")));
        assertNotNull(BackendServer.store().find("assureorder.pound", "url", add.params.get("url")));
    }

    @Test
    public void replacingTheLoadingSlipKeepsTheNewPhoto() throws Exception {
        JsonObject pound = BackendServer.store().insert("assureorder.pound", JsonParser.parseString(
                "{ordernumber:'D7004',addresscode:'D7004-L',url:'/upload/old.jpg'}").getAsJsonObject());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LookPoundImageAct.class).putExtra("orderNumber", "D7004")
                .putExtra("isLoad", true).putExtra("imageUrl", "/upload/old.jpg").putExtra("uploadAble", true);
        LookPoundImageAct a = Robolectric.buildActivity(LookPoundImageAct.class, intent).setup().get();
        a.findViewById(R.id.uploadTv).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.take_pic).performClick();
        Intent camera = shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(camera, 111, new Intent().putExtra("url", photo(a).getPath()));
        assertTrue(LoggedIn.until(() -> "上传成功".equals(LoggedIn.toast())));
        assertEquals("1", BackendServer.lastReceived("assureorder.signinorder.updateurl").params.get("type"));
        assertTrue(Store.str(pound, "url").startsWith("/upload/F"));
    }

    @Test
    public void applyingForUnloadSignOffOutOfRangeIsKept() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplySignAct.class).putExtra("orderNumber", "D7004")
                .putExtra("addressCode", "D7004-U").putExtra("image", "/upload/unload.jpg").putExtra("receiveTon", "32.0");
        ApplySignAct a = Robolectric.buildActivity(ApplySignAct.class, intent).setup().get();
        a.findViewById(R.id.signTv).performClick();
        assertTrue(LoggedIn.until(() -> shadowOf(a).peekNextStartedActivity() != null));
        assertEquals(ApplySignSuccessAct.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("/upload/unload.jpg", Store.str(BackendServer.store().find("assureorder.unloadapply", "orderNumber", "D7004"), "certifyUrl"));
    }

    @Test
    public void applyingToUnlockAnAppointmentSendsTheSitePhoto() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemoteOrderApplyUnlockAct.class).putExtra("appointmentNo", "AP1001");
        RemoteOrderApplyUnlockAct a = Robolectric.buildActivity(RemoteOrderApplyUnlockAct.class, intent).setup().get();
        a.findViewById(R.id.signTv).performClick();
        assertTrue(LoggedIn.until(() -> "请上传现场照片".equals(LoggedIn.toast())));

        a.onActivityResult(111, 111, new Intent().putExtra("url", photo(a).getPath()));
        // the fix and the address that enable the button need AMap; the click goes through once the photo is up
        assertTrue(LoggedIn.until(() -> BackendServer.lastReceived("/file/upload") != null && !ShadowDialog.getLatestDialog().isShowing()));
        a.findViewById(R.id.signTv).performClick();
        assertTrue(LoggedIn.until(a::isFinishing));
        assertEquals("提交成功", LoggedIn.toast());
        JsonObject appointment = BackendServer.store().find("order.appointment", "appointmentNo", "AP1001");
        assertEquals("1", Store.str(appointment, "certifyState"));
        assertTrue(Store.str(appointment, "unlockImage").startsWith("/upload/F"));
    }

    private static File photo(android.content.Context c) throws Exception {
        File photo = new File(c.getCacheDir(), "pound.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return photo;
    }
}
