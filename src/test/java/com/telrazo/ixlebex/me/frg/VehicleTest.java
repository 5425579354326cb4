package com.telrazo.ixlebex.me.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.List;
import java.util.stream.Stream;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.CarInfoNew;
import com.telrazo.ixlebex.bean.DriverGroupItem;
import com.telrazo.ixlebex.bean.VehicleInformation;
import com.telrazo.ixlebex.dialog.MyCustomDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.item.CarManagerAuthItem;
import com.telrazo.ixlebex.me.activity.AddCarAct;
import com.telrazo.ixlebex.me.activity.CarNumberAct;
import com.telrazo.ixlebex.me.activity.CarPhotoAct;
import com.telrazo.ixlebex.me.activity.CarSubmitSuccessActivity_;
import com.telrazo.ixlebex.me.activity.RoadPermitAct;
import com.telrazo.ixlebex.main.activity.AddMyDriverActivity_;
import com.telrazo.ixlebex.main.activity.CarInfoActivity_;
import com.telrazo.ixlebex.main.activity.EditMyDriverActivity_;
import com.telrazo.ixlebex.view.PlateDialog;
import com.telrazo.ixlebex.main.activity.CarDetailsActivity_;
import com.telrazo.ixlebex.main.activity.CarManageActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stub.server.BackendServer;
import stub.server.Store;

/** The driver's vehicles against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VehicleTest {

    @Before
    public void setUp() throws Exception {
        LoggedIn.driver();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private static Store store() {
        return BackendServer.store();
    }

    /** Taps the positive button of the last two-button dialog shown. */
    private static void confirm() throws Exception {
        Dialog[] d = new Dialog[1];
        assertTrue(LoggedIn.until(() -> {
            for (Dialog x : ShadowDialog.getShownDialogs()) if (x instanceof TwoBtnDialog && x.isShowing()) d[0] = x;
            return d[0] != null;
        }));
        LoggedIn.tap(d[0].findViewById(R.id.twoBtnDialogPositive));
    }

    /** My vehicles come from driver/vehicle/list; tapping a vehicle opens it; one becomes the common vehicle (driver.update.vehicle). */
    @Test
    public void vehicleBecomesCommon() throws Exception {
        store().find("vehicles", "platenumber", "鲁A67890").addProperty("certifystate", 4); // certified: it can be made common
        FragmentActivity a = Robolectric.buildActivity(CarManageActivity_.class).setup().get();
        ListView list = ((CarManageFrg) a.getSupportFragmentManager().findFragmentById(R.id.content)).listView.getRefreshableView();
        assertTrue(LoggedIn.until(() -> BackendServer.lastReceived("/driver-service/driver/vehicle/list") != null));
        assertTrue(LoggedIn.until(() -> list.getAdapter().getCount() > 1));
        ListAdapter adapter = list.getAdapter();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        CarManagerAuthItem row = null;
        for (int i = list.getFirstVisiblePosition(); i <= list.getLastVisiblePosition(); i++)
            if (list.getChildAt(i - list.getFirstVisiblePosition()) instanceof CarManagerAuthItem
                    && "鲁A67890".equals(((CarInfoNew) adapter.getItem(i)).getPlateNumber()))
                row = (CarManagerAuthItem) list.getChildAt(i - list.getFirstVisiblePosition());
        assertNotNull(((ImageView) row.findViewById(R.id.cyImage)).getDrawable()); // the common vehicle's mark
        LoggedIn.tap(row.getItemDefault());
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(CarDetailsActivity_.class.getName(), opened.getComponent().getClassName());
        assertEquals("鲁A67890", ((VehicleInformation) opened.getParcelableExtra("vehicle")).platenumber);
        LoggedIn.tap(row.getTvDefault());
        confirm();
        assertTrue(LoggedIn.until(() -> "设为常用车辆成功".equals(LoggedIn.toast())));
        assertEquals("true", Store.str(store().find("vehicles", "platenumber", "鲁A67890"), "common"));
        assertEquals("false", Store.str(store().find("vehicles", "platenumber", "鲁A12345"), "common"));
    }

    /** When the driver's vehicles are gone, my vehicles shows none of them on its next load, only 无可用车辆，请添加. */
    @Test
    public void goneVehiclesLeaveTheList() throws Exception {
        ActivityController<CarManageActivity_> c = Robolectric.buildActivity(CarManageActivity_.class).setup();
        CarManageFrg frg = (CarManageFrg) c.get().getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(LoggedIn.until(() -> frg.adapter.getCount() > 1));
        store().remove("vehicles", "usercode", "U1001");
        BackendServer.clearReceived();
        c.pause().resume(); // back on the list, which loads again
        assertTrue(LoggedIn.until(() -> BackendServer.lastReceived("/driver-service/driver/vehicle/list") != null && frg.emptyLv.isShown()));
        assertEquals(0, frg.adapter.getCount());
    }

    private static CarDetailNewFrg detail(String plate) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarDetailsActivity_.class).putExtra("carNumber", plate);
        CarDetailsActivity_ a = Robolectric.buildActivity(CarDetailsActivity_.class, intent).setup().get();
        assertTrue(LoggedIn.until(() -> a.getSupportFragmentManager().findFragmentById(R.id.content) != null));
        return (CarDetailNewFrg) a.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** A vehicle's detail (driver.vehicle.query.byplatenumber); below its document pictures 道路许可证 is scrolled to and opens the
     *  permit, 删除 stays in the title; the common one can't be deleted, another is (driver.delete.vehicle),
     *  without the fleet question (collect.fare.driverCaptain.query) when it is in no fleet. */
    @Test
    public void vehicleDetailAndDelete() throws Exception {
        CarDetailNewFrg frg = detail("鲁A12345");
        assertNotNull(frg.cyImage.getDrawable()); // the common vehicle's mark
        assertTrue(LoggedIn.until(() -> Stream.of(frg.xingshiImage, frg.secondDrivingIv, frg.carFrontImage, frg.carBackImage, frg.xukezhengImage)
                .allMatch(i -> i.getDrawable() != null && i.getDrawable().getIntrinsicWidth() > 100))); // the pictures loaded, not the placeholders
        View road = frg.getView().findViewById(R.id.rlRoadLicence);
        for (int i = 0; i < 5 && !road.getGlobalVisibleRect(new Rect()); i++) LoggedIn.drag(frg.parentLv, -500); // scrolled to, as a finger does
        LoggedIn.tap(road);
        Intent permit = shadowOf(frg.getActivity()).getNextStartedActivity();
        assertEquals(RoadPermitAct.class.getName(), permit.getComponent().getClassName());
        assertFalse(permit.getBooleanExtra("isEdit", true)); // its permit is certified: shown, not edited
        LoggedIn.tap(frg.deleteTv);
        confirm();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MyCustomDialog); // 常用车辆不允许删除

        store().find("vehicles", "platenumber", "鲁A67890").addProperty("certifystate", 3); // refused, not under review: it offers delete
        LoggedIn.tap(detail("鲁A67890").deleteTv);
        confirm(); // in no fleet: deleted without 该车辆已加入车队，是否确定删除
        assertTrue(LoggedIn.until(() -> "删除车辆成功".equals(LoggedIn.toast())));
        assertNull(store().find("vehicles", "platenumber", "鲁A67890"));
        assertEquals("V1002", BackendServer.lastReceived("driver.delete.vehicle").params.get("id"));
    }

    /** The vehicle's front photo is uploaded and sent (driver.image.update); its record then holds it as the detail reads it. */
    @Test
    public void vehiclePhotoIsReadBack() throws Exception {
        CarDetailNewFrg frg = detail("鲁A12345");
        frg.carPhoto();
        Intent edit = shadowOf(frg.getActivity()).getNextStartedActivityForResult().intent.putExtra("isEdit", true); // as its 修改 opens it
        CarPhotoAct a = Robolectric.buildActivity(CarPhotoAct.class, edit).setup().get();
        LoggedIn.tap(((ViewGroup) a.findViewById(R.id.carPhotoLv1)).getChildAt(0)); // the front photo
        LoggedIn.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.take_pic));
        Intent camera = shadowOf(a).getNextStartedActivity();
        try (FileOutputStream out = new FileOutputStream(camera.getStringExtra("photoPath"))) { // the camera writes the photo
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent());
        assertTrue(LoggedIn.until(() -> !ShadowDialog.getLatestDialog().isShowing())); // 上传中 closes with the upload's reply
        LoggedIn.tap(a.findViewById(R.id.submitTv));
        assertTrue(LoggedIn.until(() -> "提交成功".equals(LoggedIn.toast())));
        String vp1 = BackendServer.lastReceived("driver.image.update").params.get("vp1");
        assertNotEquals("/img/car1.jpg", vp1);
        assertEquals(vp1, detail("鲁A12345").vehicle.vehicleimage1);
    }

    /** A driver is added to my fleet (driver.fleet.add); a short name is refused first; his detail removes him (driver.fleet.remove). */
    @Test
    public void driverIsAddedToFleet() throws Exception {
        FragmentActivity a = Robolectric.buildActivity(AddMyDriverActivity_.class).setup().get();
        AddMyDriverFrg add = (AddMyDriverFrg) a.getSupportFragmentManager().findFragmentById(R.id.content);
        assertEquals("请输入姓名 请输入手机号", add.etName.getHint() + " " + add.etPhone.getHint()); // the empty fields say what to type
        add.etName.setText("李");
        add.confirm();
        assertEquals("姓名不能低于2个字符", LoggedIn.toast());
        add.etName.setText("李师傅");
        add.etPhone.setText("13900000009");
        add.etCarNo.setText("鲁B11111");
        add.confirm();
        assertTrue(LoggedIn.until(() -> "成员添加成功".equals(LoggedIn.toast())));
        assertEquals("13900000009", Store.str(store().all("fleet").get(0), "drivermobile"));
        DriverGroupItem member = new Gson().fromJson(store().all("fleet").get(0).toString(), DriverGroupItem.class);
        FragmentActivity edit = Robolectric.buildActivity(EditMyDriverActivity_.class, new Intent().putExtra("mydriverinfo", member)).setup().get();
        LoggedIn.tap(edit.findViewById(R.id.rlRight)); // 删除, then 确定
        LoggedIn.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvSureBtn));
        assertTrue(LoggedIn.until(() -> "已删除".equals(LoggedIn.toast())));
        assertTrue(store().all("fleet").isEmpty());
    }

    /** The plate keyboard screen returns the plate typed into its boxes. */
    @Test
    public void plateNumberIsReturned() {
        CarNumberAct a = Robolectric.buildActivity(CarNumberAct.class).setup().get();
        int[] boxes = {R.id.number_0, R.id.number_1, R.id.number_2, R.id.number_3, R.id.number_4, R.id.number_5, R.id.number_6};
        String plate = "鲁B12345";
        for (int i = 0; i < boxes.length; i++) ((TextView) a.findViewById(boxes[i])).setText(plate.substring(i, i + 1));
        assertTrue(a.findViewById(R.id.sureTv).isEnabled());
        LoggedIn.tap(a.findViewById(R.id.sureTv));
        assertEquals(plate, shadowOf(a).getResultIntent().getStringExtra("carNumber"));
    }

    /** The road transport permit is uploaded and sent for the driver's vehicle (driver.licence.update) into review. */
    @Test
    public void roadPermitIsSent() throws Exception {
        RoadPermitAct a = Robolectric.buildActivity(RoadPermitAct.class, new Intent().putExtra("isEdit", true)).setup().get();
        java.io.File photo = java.io.File.createTempFile("road", ".png");
        java.nio.file.Files.write(photo.toPath(), new byte[]{1, 2, 3});
        a.setImageType(1);
        a.upload(photo.getPath());
        ((TextView) a.findViewById(R.id.noTv)).setText("370100123999");
        ((TextView) a.findViewById(R.id.roadPermitTv)).setText("鲁交运管许可济字370100");
        assertTrue(LoggedIn.until(() -> a.findViewById(R.id.submitTv).isEnabled()));
        LoggedIn.tap(a.findViewById(R.id.submitTv));
        assertTrue(LoggedIn.until(() -> "提交成功".equals(LoggedIn.toast())));
        JsonObject v = store().find("vehicles", "id", "V1001");
        assertEquals("2", Store.str(v, "roadlicencestate"));
        assertEquals("370100123999", Store.str(v, "roadLicenceCode"));
    }

    /** A vehicle is added: both licence pages are uploaded and read (vehiclelicense.ocr), the plate is typed on
     *  the plate dialog's keys, and the vehicle goes into review (driver.certify.vehicle). */
    @Test
    public void vehicleIsAdded() throws Exception {
        store().obj("certifySwitch").addProperty("roadLicenceCertifySwitch", 0); // the road permit may come later
        AddCarAct a = Robolectric.buildActivity(AddCarAct.class).setup().get();
        for (int side : new int[]{R.id.uploadAgainTv1, R.id.uploadAgainTv2}) {
            LoggedIn.tap(a.findViewById(side)); // picks the page; its example shows, then the photo comes from the camera
            LoggedIn.tap(ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn));
            LoggedIn.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.take_pic));
            Intent camera = shadowOf(a).getNextStartedActivity();
            try (FileOutputStream out = new FileOutputStream(camera.getStringExtra("photoPath"))) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent());
            assertTrue(LoggedIn.until(() -> "重新上传".equals(((TextView) a.findViewById(side)).getText().toString())));
        }
        assertTrue(LoggedIn.until(() -> a.findViewById(R.id.carNoTv).isShown())); // the licence info shows once both pages are read
        LoggedIn.tap(a.findViewById(R.id.carNoTv));
        PlateDialog plate = (PlateDialog) ShadowDialog.getLatestDialog();
        for (String k : "鲁B12345".split("")) LoggedIn.tap(key(plate.getWindow().getDecorView(), k));
        LoggedIn.tap(plate.findViewById(R.id.tv_action));
        assertEquals("鲁B12345", ((TextView) a.findViewById(R.id.carNoTv)).getText().toString());
        assertTrue(LoggedIn.until(() -> a.findViewById(R.id.submitTv).isEnabled()));
        LoggedIn.tap(a.findViewById(R.id.submitTv));
        assertTrue(LoggedIn.until(() -> store().find("vehicles", "platenumber", "鲁B12345") != null));
        JsonObject added = store().find("vehicles", "platenumber", "鲁B12345"); // both licence pages, as its detail reads them
        assertEquals(BackendServer.lastReceived("driver.certify.vehicle").params.get("runLincence"), Store.str(added, "runlicence"));
        assertEquals(BackendServer.lastReceived("driver.certify.vehicle").params.get("runLincenceCounterpart"), Store.str(added, "runLicenceCounterpart"));
        assertTrue(LoggedIn.until(() -> shadowOf(a).peekNextStartedActivity() != null));
        assertEquals(CarSubmitSuccessActivity_.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** On the legacy vehicle screen an application under review is withdrawn (撤销, driver.delete.vehicle). */
    @Test
    public void legacyApplicationIsWithdrawn() throws Exception {
        VehicleInformation v = new Gson().fromJson(store().find("vehicles", "platenumber", "鲁A67890").toString(), VehicleInformation.class);
        CarInfoActivity_ a = Robolectric.buildActivity(CarInfoActivity_.class, new Intent().putExtra("vehicle", v)).setup().get();
        CarInfoFrg info = (CarInfoFrg) a.getSupportFragmentManager().findFragmentById(R.id.content);
        assertNotNull(info.tvCommon.getDrawable());
        info.titleBtn(new TitleFragment.TitleButton("撤销"));
        confirm();
        assertTrue(LoggedIn.until(() -> "删除车辆信息成功".equals(LoggedIn.toast())));
        assertNull(store().find("vehicles", "platenumber", "鲁A67890"));
        assertTrue(a.isFinishing());
    }

    /** The enabled key of the plate keyboard showing the text. */
    private static View key(View v, String text) {
        if (v instanceof TextView && v.isEnabled() && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View k = key(((ViewGroup) v).getChildAt(i), text);
                if (k != null) return k;
            }
        return null;
    }
}
