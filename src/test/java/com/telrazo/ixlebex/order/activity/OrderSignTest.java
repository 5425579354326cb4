package com.telrazo.ixlebex.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.main.activity.LookSignActivity_;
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

/**
 * Signing in at the loading point, adding and replacing a weighbridge slip, applying for unload
 * sign-off or an appointment unlock out of range, the unload contract asked for first, a photo
 * added to a sign-in.
 */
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

    /** The sign-in screen of the order's loading (kind 1) or unloading (2) point, once the fix has come. */
    private static SrcAddressSignActivity_ signAt(String orderNumber, int kind) {
        Intent intent = SrcAddressSignActivity.intentBuilder(RuntimeEnvironment.getApplication())
                .putExtra("orderNumber", orderNumber).putExtra("signinKind", kind).putExtra("addressCode", orderNumber + (kind == 1 ? "-L" : "-U"));
        SrcAddressSignActivity_ a = Robolectric.buildActivity(SrcAddressSignActivity_.class, intent).setup().get();
        fix();
        return a;
    }

    /** The fix the AMap LocationService broadcasts, with its address (AMap itself can't run on a JVM). */
    private static void fix() {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(new Intent("com.ixlebex.location.MyLocation")
                .putExtra("location", "{\"latitude\":32060000,\"longitude\":118790000,\"address\":\"南京市工业区\"}"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static OrderSignFrg frg(SrcAddressSignActivity_ a) {
        return (OrderSignFrg) a.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    @Test
    public void signingInAtLoadingStartsTheTransport() throws Exception {
        SrcAddressSignActivity_ a = signAt("D7003", 1);
        LoggedIn.tap(a.findViewById(R.id.signBtn));
        assertTrue(LoggedIn.until(a::isFinishing));
        assertEquals("签到成功", LoggedIn.toast());
        assertEquals(111, shadowOf(a).getResultCode());
        assertEquals("D7003-L", BackendServer.lastReceived("assureorder.signin.create.loading").params.get("addressCode"));
        assertEquals("南京市工业区", BackendServer.lastReceived("assureorder.signin.create.loading").params.get("address"));
        assertEquals("6", Store.str(BackendServer.store().find("orders", "assureOrderDTO.orderNumber", "D7003"), "assureOrderDTO.ordersimplestate"));
    }

    @Test
    public void signingInAtLoadingBeforeTheOrderIsTakenShowsTheMessage() throws Exception {
        SrcAddressSignActivity_ a = signAt("D7001", 1);
        LoggedIn.tap(a.findViewById(R.id.signBtn));
        assertTrue(LoggedIn.until(() -> "当前运单不能装货签到".equals(LoggedIn.toast())));
    }

    @Test
    public void addingALoadingSlipUploadsThePhotoAndKeepsIt() throws Exception {
        Intent intent = AddPoundSingleActivity.intentBuilder(RuntimeEnvironment.getApplication())
                .putExtra("ordernumber", "D7004").putExtra("addresscode", "D7004-L").putExtra("signinKind", 1);
        AddPoundSingleActivity_ a = Robolectric.buildActivity(AddPoundSingleActivity_.class, intent).setup().get();
        AddPoundSingleFrg frg = (AddPoundSingleFrg) a.getSupportFragmentManager().findFragmentById(R.id.content);
        LoggedIn.tap(a.findViewById(R.id.signBtn));
        assertEquals("请先上传装货磅单！", LoggedIn.toast());

        frg.onActivityResult(111, 111, new Intent().putExtra("url", photo(a).getPath()));
        ((EditText) a.findViewById(R.id.shifaEdit)).setText("32.1");
        LoggedIn.tap(a.findViewById(R.id.signBtn));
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
        LoggedIn.tap(a.findViewById(R.id.uploadTv));
        LoggedIn.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.take_pic));
        Intent camera = shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(camera, 111, new Intent().putExtra("url", photo(a).getPath()));
        assertTrue(LoggedIn.until(() -> "上传成功".equals(LoggedIn.toast())));
        assertEquals("1", BackendServer.lastReceived("assureorder.signinorder.updateurl").params.get("type"));
        assertTrue(Store.str(pound, "url").startsWith("/upload/F"));
    }

    @Test
    public void unloadingTooSoonAfterASignInOffersToApplyAndTheApplicationIsKept() throws Exception {
        SrcAddressSignActivity_ load = signAt("D7003", 1);
        LoggedIn.tap(load.findViewById(R.id.signBtn));
        assertTrue(LoggedIn.until(load::isFinishing));
        SrcAddressSignActivity_ a = signAt("D7004", 2);
        frg(a).onActivityResult(111, 111, new Intent().putExtra("url", photo(a).getPath()));
        LoggedIn.tap(a.findViewById(R.id.signBtn));
        assertTrue(LoggedIn.until(() -> ShadowDialog.getLatestDialog() instanceof TwoBtnDialog));
        assertEquals("温馨提醒", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.twoBtnDialogTitle)).getText().toString());
        LoggedIn.tap(ShadowDialog.getLatestDialog().findViewById(R.id.twoBtnDialogPositive));
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(ApplySignAct.class.getName(), intent.getComponent().getClassName());

        ApplySignAct apply = Robolectric.buildActivity(ApplySignAct.class, intent).setup().get();
        fix();
        assertTrue(apply.findViewById(R.id.signTv).isEnabled());
        LoggedIn.tap(apply.findViewById(R.id.signTv));
        assertTrue(LoggedIn.until(() -> shadowOf(apply).peekNextStartedActivity() != null));
        assertEquals(ApplySignSuccessAct.class.getName(), shadowOf(apply).getNextStartedActivity().getComponent().getClassName());
        BackendServer.Received sent = BackendServer.lastReceived("assureorder.sign.unloading.apply");
        assertEquals(32.06, Double.parseDouble(sent.params.get("latitude")), 1e-6);
        assertEquals(118.79, Double.parseDouble(sent.params.get("longitude")), 1e-6);
        assertEquals("南京市工业区", sent.params.get("address"));
        assertEquals(BackendServer.lastReceived("assureorder.signin.create.uploading").params.get("imageUrl"), sent.params.get("certifyUrl"));
        assertNotNull(BackendServer.store().find("assureorder.unloadapply", "orderNumber", "D7004"));
    }

    @Test
    public void unloadingBeforeTheUnloadContractIsSignedOpensItAndAgreeingSigns() throws Exception {
        SrcAddressSignActivity_ a = signAt("D7004", 2);
        LoggedIn.tap(a.findViewById(R.id.signBtn));
        assertTrue(LoggedIn.until(() -> shadowOf(a).peekNextStartedActivity() != null));
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals("D7004-U", intent.getStringExtra("addressCode"));
        UnloadContractActivity_ contract = Robolectric.buildActivity(UnloadContractActivity_.class, intent).setup().get();
        assertTrue(LoggedIn.until(() -> contract.findViewById(R.id.tvSign).isEnabled()));
        LoggedIn.tap(contract.findViewById(R.id.agree));
        assertEquals(100, shadowOf(contract).getResultCode());
        shadowOf(a).receiveResult(intent, 100, null);
        assertTrue(LoggedIn.until(a::isFinishing));
        assertEquals("1", BackendServer.lastReceived("assureorder.signin.create.uploading").params.get("agreeContract"));
        assertEquals("7", Store.str(BackendServer.store().find("orders", "assureOrderDTO.orderNumber", "D7004"), "assureOrderDTO.ordersimplestate"));
    }

    @Test
    public void aPhotoAddedToASignInShowsOnItsRecord() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LookSignActivity_.class).putExtra("signinOrderCode", "SG1001");
        LookSignActivity_ a = Robolectric.buildActivity(LookSignActivity_.class, intent).setup().get();
        assertTrue(LoggedIn.until(() -> BackendServer.lastReceived("assureorder.signin.query") != null && !ShadowDialog.getLatestDialog().isShowing()));
        LoggedIn.tap(a.findViewById(R.id.photoLayout));
        LoggedIn.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.takePhotoTV));
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), 111, new Intent().putExtra("url", photo(a).getPath()));
        assertTrue(LoggedIn.until(() -> "补签成功".equals(LoggedIn.toast())));

        LookSignActivity_ again = Robolectric.buildActivity(LookSignActivity_.class, intent).setup().get();
        assertTrue(LoggedIn.until(() -> ((TextView) again.findViewById(R.id.driverInfoText)).length() > 0));
        assertEquals(BackendServer.lastReceived("assureorder.signin.addimage").params.get("imageUrl"),
                Store.str(BackendServer.store().find("signins", "signinOrderCode", "SG1001"), "addUrl"));
    }

    @Test
    public void applyingToUnlockAnAppointmentSendsTheSitePhoto() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemoteOrderApplyUnlockAct.class).putExtra("appointmentNo", "AP1001");
        RemoteOrderApplyUnlockAct a = Robolectric.buildActivity(RemoteOrderApplyUnlockAct.class, intent).setup().get();
        fix();
        // without the site photo 提交 stays disabled: a tap sends nothing
        LoggedIn.tap(a.findViewById(R.id.signTv));
        assertNull(BackendServer.lastReceived("/driver-service/order/appointment/apply/unlock"));

        a.onActivityResult(111, 111, new Intent().putExtra("url", photo(a).getPath()));
        assertTrue(LoggedIn.until(() -> a.findViewById(R.id.signTv).isEnabled()));
        LoggedIn.tap(a.findViewById(R.id.signTv));
        assertTrue(LoggedIn.until(a::isFinishing));
        assertEquals("提交成功", LoggedIn.toast());
        JsonObject appointment = BackendServer.store().find("order.appointment", "appointmentNo", "AP1001");
        assertEquals("1", Store.str(appointment, "certifyState"));
        assertTrue(Store.str(appointment, "unlockImage").startsWith("/upload/F"));
        BackendServer.Received sent = BackendServer.lastReceived("/driver-service/order/appointment/apply/unlock");
        assertEquals(32.06, Double.parseDouble(sent.params.get("latitude")), 1e-6);
        assertEquals(118.79, Double.parseDouble(sent.params.get("longitude")), 1e-6);
        assertEquals("南京市工业区", Store.str(appointment, "unlockAddress"));
    }

    private static File photo(android.content.Context c) throws Exception {
        File photo = new File(c.getCacheDir(), "pound.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return photo;
    }
}
