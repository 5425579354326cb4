package com.telrazo.ixlebex.me.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.main.activity.DriverCertifyActivity_;
import com.telrazo.ixlebex.db.UserInfoDao;
import com.telrazo.ixlebex.db2.NewCityDBHelper;
import com.telrazo.ixlebex.pop.EffectiveTimeDetailPop;
import com.telrazo.ixlebex.sevice.UpdateNewCityService;
import com.telrazo.ixlebex.view.PlateDialog;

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
import java.nio.file.Files;
import java.util.Calendar;

import stub.server.BackendServer;
import stub.server.Store;

/** Certification: choosing a role, driver and captain certification against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CertifyTest {

    @Before
    public void setUp() throws Exception {
        LoggedIn.driver();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private static JsonObject certify() {
        return BackendServer.store().all("certify").isEmpty() ? null : BackendServer.store().all("certify").get(0);
    }

    private static String photo() throws Exception {
        File f = File.createTempFile("idcard", ".jpg");
        Files.write(f.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        return f.getPath();
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /** A first certification chooses between driver and captain. */
    @Test
    public void choiceOfRole() {
        Intent intent = ChoiceRoleActivity.intentBuilder(RuntimeEnvironment.getApplication()).putExtra("isFirstCertify", true);
        ChoiceRoleActivity_ choice = start(ChoiceRoleActivity_.class, intent);
        LoggedIn.tap(choice.findViewById(R.id.driver));
        assertEquals(DriverOcrFirstCertifyStep1Act.class.getName(), next(choice));
        LoggedIn.tap(choice.findViewById(R.id.leader));
        assertEquals(CarLeaderFirstOcrCertifyAct.class.getName(), next(choice));
    }

    /** The ID card's two sides are read (idcard.ocr) and checked (driver.idcard.effective.check) before step 2 opens;
     *  step 2 (licence pages, plate, vehicle type, expiry) is filled by taps and sent (driver.first.fast.certify). */
    @Test
    public void driverFirstCertificationReadsIdCard() throws Exception {
        BackendServer.store().obj("certifySwitch").addProperty("roadLicenceCertifySwitch", 0); // the road permit may come later
        DriverOcrFirstCertifyStep1Act step1 = start(DriverOcrFirstCertifyStep1Act.class, new Intent());
        assertTrue(LoggedIn.until(() -> BackendServer.lastReceived("driver.certify.info.query") != null)); // no draft kept
        TextView idCard = step1.findViewById(R.id.idCardTv);
        assertEquals("请输入姓名", String.valueOf(((TextView) step1.findViewById(R.id.nameTv)).getHint())); // the empty fields say what they take
        assertEquals("请输入身份证号", String.valueOf(idCard.getHint()));
        step1.setImageType(1);
        step1.upload(photo());
        assertTrue(LoggedIn.until(() -> BackendServer.lastReceived("idcard.ocr") != null));
        step1.setImageType(2);
        step1.upload(photo());
        assertTrue(LoggedIn.until(() -> "370102198001011234".equals(idCard.getText().toString())));
        assertTrue(LoggedIn.until(() -> !((TextView) step1.findViewById(R.id.endTimeTv)).getText().toString().isEmpty()));

        idCard.setText("3701021980");
        step1.checkIdCardEffective();
        assertEquals("身份证号位数不正确", LoggedIn.toast());

        idCard.setText("370102198001011234");
        step1.checkIdCardEffective();
        assertTrue(LoggedIn.until(() -> shadowOf(step1).peekNextStartedActivity() != null));
        Intent step2 = shadowOf(step1).getNextStartedActivity();
        assertEquals(DriverOcrFirstCertifyStep2Act.class.getName(), step2.getComponent().getClassName());
        assertEquals("张伟", step2.getStringExtra("driverName"));
        DriverOcrFirstCertifyStep2Act s2 = start(DriverOcrFirstCertifyStep2Act.class, step2); // no draft: the expiry times are ""
        for (int mark : new int[]{R.id.roadNoHeadIv, R.id.permitHeadIv}) // the road permit's required fields
            assertTrue(((ImageView) s2.findViewById(mark)).getDrawable() != null);
        LoggedIn.tap(s2.findViewById(R.id.linCarSelectIv));
        assertEquals("", ((TextView) s2.findViewById(R.id.timeTv)).getText().toString());

        LoggedIn.tap(s2.findViewById(R.id.carSelectIv)); // step 2 filled by taps: a normal plate's licence pages
        LoggedIn.tap(((ViewGroup) s2.findViewById(R.id.ivLv1)).getChildAt(0));
        LoggedIn.tap(ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn)); // the sample photo's 确定
        LoggedIn.tap(popup().findViewById(R.id.cancel));
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        for (int page : new int[]{R.id.ivLv1, R.id.ivLv2}) {
            LoggedIn.tap(((ViewGroup) s2.findViewById(page)).getChildAt(0));
            LoggedIn.tap(ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn));
            LoggedIn.tap(popup().findViewById(R.id.take_pic));
            Intent camera = shadowOf(s2).getNextStartedActivity();
            try (FileOutputStream out = new FileOutputStream(camera.getStringExtra("photoPath"))) { // the camera writes the photo
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            shadowOf(s2).receiveResult(camera, Activity.RESULT_OK, new Intent()); // uploaded while 上传中 shows
        }
        assertTrue(LoggedIn.until(() -> s2.findViewById(R.id.carInfoLv).isShown())); // both pages read (vehiclelicense.ocr)
        LoggedIn.tap(s2.findViewById(R.id.carNoTv));
        PlateDialog plate = (PlateDialog) ShadowDialog.getLatestDialog();
        for (String k : "鲁B12345".split("")) LoggedIn.tap(withText(plate.getWindow().getDecorView(), k));
        LoggedIn.tap(plate.findViewById(R.id.tv_action));
        LoggedIn.tap(s2.findViewById(R.id.carTypeTv));
        Intent typeList = shadowOf(s2).getNextStartedActivity();
        CarTypeAct types = start(CarTypeAct.class, typeList);
        assertTrue(LoggedIn.until(() -> withText(types.getWindow().getDecorView(), "中型普通货车") != null));
        LoggedIn.tap(withText(types.getWindow().getDecorView(), "中型普通货车"));
        assertNotNull(((ImageView) ((View) withText(types.getWindow().getDecorView(), "中型普通货车").getParent()).findViewById(R.id.selectIv)).getDrawable()); // its tick
        LoggedIn.tap(withText(types.getWindow().getDecorView(), "完成"));
        shadowOf(s2).receiveResult(typeList, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        LoggedIn.tap(s2.findViewById(R.id.timeTv));
        LoggedIn.tap(popup().findViewById(R.id.sure_tv));
        LoggedIn.tap(s2.findViewById(R.id.submitTv));
        assertTrue(LoggedIn.until(() -> "2".equals(Store.str(certify(), "certifystate"))));
        assertEquals("鲁B12345", Store.str(certify(), "plateNumber"));
        assertEquals("K21", Store.str(certify(), "carType"));
        assertFalse(Store.str(certify(), "vehicleLicenceExpireTime").equals("0"));
        JsonObject car = BackendServer.store().find("vehicles", "platenumber", "鲁B12345"); // 我的车辆 has the plate sent, with its licence pages
        assertEquals("U1001", Store.str(car, "usercode"));
        assertEquals(Store.str(certify(), "runLincence"), Store.str(car, "runlicence"));
        assertEquals(DriverOcrCertifySuccessAct.class.getName(), next(s2));
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The enabled view in the tree showing the text (a key, a list row, a title button). */
    private static View withText(View v, String text) {
        if (v instanceof TextView && v.isEnabled() && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The driver's certification is shown (driver.query.certify v3.0) and revised (driver.certify.user) into review. */
    @Test
    public void driverCertificationIsRevised() throws Exception {
        DriverOcrCertifyAct view = start(DriverOcrCertifyAct.class, new Intent());
        assertTrue(LoggedIn.until(() -> "张伟".equals(((TextView) view.findViewById(R.id.nameTv)).getText().toString())));
        view.revise(new TitleFragment.TitleButton("修改"));
        Intent edit = shadowOf(view).getNextStartedActivity();
        DriverOcrEditCertifyAct editAct = start(DriverOcrEditCertifyAct.class, edit);
        LoggedIn.tap(editAct.findViewById(R.id.submitTv));
        assertTrue(LoggedIn.until(() -> Store.str(certify(), "certifystate").equals("2")));
        assertEquals("3.0", BackendServer.lastReceived("driver.certify.user").version);
        assertEquals(CarLeaderCertifySuccessAct.class.getName(), next(editAct));
        DriverOcrCertifyAct again = start(DriverOcrCertifyAct.class, new Intent()); // the state line after the change
        assertTrue(LoggedIn.until(() -> "等待审核".equals(((TextView) again.findViewById(R.id.stateContentTv)).getText().toString())));
    }

    /** A lapsed certification (已失效) is revised through the role choice; the ID number is sent as typed. */
    @Test
    public void lapsedCertificationSendsTypedId() throws Exception {
        certify().addProperty("certifystate", 8);
        DriverOcrCertifyAct view = start(DriverOcrCertifyAct.class, new Intent());
        assertTrue(LoggedIn.until(() -> "张伟".equals(((TextView) view.findViewById(R.id.nameTv)).getText().toString())));
        view.revise(new TitleFragment.TitleButton("修改"));
        ChoiceRoleActivity_ choice = start(ChoiceRoleActivity_.class, shadowOf(view).getNextStartedActivityForResult().intent);
        LoggedIn.tap(choice.findViewById(R.id.driver));
        DriverOcrEditCertifyAct editAct = start(DriverOcrEditCertifyAct.class, shadowOf(choice).getNextStartedActivity());
        ((EditText) editAct.findViewById(R.id.idCardTv)).setText("110101199003074514");
        LoggedIn.tap(editAct.findViewById(R.id.submitTv)); // 提交, then 确认是本人信息
        LoggedIn.tap(ShadowDialog.getLatestDialog().findViewById(R.id.topBtn));
        assertTrue(LoggedIn.until(() -> Store.str(certify(), "certifystate").equals("2")));
        assertEquals("110101199003074514", Store.str(certify(), "idcode"));
    }

    /** The captain's certification shows its state line, and each value beside its label as the driver's screen does. */
    @Test
    public void captainCertificationIsLabelled() throws Exception {
        CarLeaderOcrCertifyAct a = start(CarLeaderOcrCertifyAct.class, new Intent());
        assertTrue(LoggedIn.until(() -> "张伟".equals(((TextView) a.findViewById(R.id.nameTv)).getText().toString())));
        assertEquals("认证通过", ((TextView) a.findViewById(R.id.stateContentTv)).getText().toString());
        String[] labels = {"姓名", "身份证号", "签发日期", "有效期至"};
        int[] values = {R.id.nameTv, R.id.idCardTv, R.id.startTimeTv, R.id.endTimeTv};
        for (int i = 0; i < labels.length; i++) {
            View label = withText(a.getWindow().getDecorView(), labels[i]), value = a.findViewById(values[i]);
            int[] l = new int[2], v = new int[2];
            assertNotNull(labels[i], label);
            label.getLocationOnScreen(l);
            value.getLocationOnScreen(v);
            int middle = l[1] + label.getHeight() / 2;
            assertTrue(labels[i], label.isShown() && l[0] + label.getWidth() <= v[0] && middle > v[1] && middle < v[1] + value.getHeight());
        }
    }

    /** A captain's first certification sends the ID card only (driverCaptain.first.fast.certify). */
    @Test
    public void captainFirstCertification() throws Exception {
        certify().addProperty("certifystate", 1); // not certified yet; the stand-in reads the ID card from this record
        certify().remove("drivinglicence");
        CarLeaderFirstOcrCertifyAct act = start(CarLeaderFirstOcrCertifyAct.class, new Intent().putExtra("isRegister", true));
        assertEquals("请输入身份证号", ((EditText) act.findViewById(R.id.idCardTv)).getHint().toString()); // the empty field says what it takes
        LoggedIn.tap(((ViewGroup) act.findViewById(R.id.idCardFrontLayout)).getChildAt(0)); // the ID slot, its sample's 确定, 拍照
        LoggedIn.tap(ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn));
        LoggedIn.tap(popup().findViewById(R.id.take_pic));
        Intent camera = shadowOf(act).getNextStartedActivity();
        assertEquals(OcrCameraAct.class.getName(), camera.getComponent().getClassName());
        try (FileOutputStream out = new FileOutputStream(camera.getStringExtra("photoPath"))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(act).receiveResult(camera, Activity.RESULT_OK, new Intent());
        assertTrue(LoggedIn.until(() -> "张伟".equals(((EditText) act.findViewById(R.id.nameTv)).getText().toString())));
        act.setImageType(2);
        act.upload(photo());
        assertTrue(LoggedIn.until(() -> act.findViewById(R.id.submitTv).isEnabled()));
        ((EditText) act.findViewById(R.id.nameTv)).setText("李强"); // the captain corrects what was recognised
        ((EditText) act.findViewById(R.id.idCardTv)).setText("110101199003074514");
        LoggedIn.tap(act.findViewById(R.id.submitTv)); // 提交, then 确认是本人信息
        LoggedIn.tap(ShadowDialog.getLatestDialog().findViewById(R.id.topBtn));
        certify().remove("idcardbegintime"); // before the submit arrives: the record keeps no dates but those sent
        certify().remove("idcardexpiretime");
        assertTrue(LoggedIn.until(() -> "2".equals(Store.str(certify(), "certifystate"))));
        assertEquals("driverCaptain.first.fast.certify", BackendServer.lastReceived("driverCaptain.first.fast.certify").method);
        assertEquals("李强 110101199003074514", Store.str(certify(), "username") + " " + Store.str(certify(), "idcode")); // as typed
        assertFalse(certify().has("drivinglicence"));
        Intent done = shadowOf(act).getNextStartedActivity();
        assertTrue(done.getBooleanExtra("isRegister", false));
        CarLeaderOcrCertifyAct view = start(CarLeaderOcrCertifyAct.class, new Intent()); // 签发日期 and 有效期至 read back
        for (int date : new int[]{R.id.startTimeTv, R.id.endTimeTv})
            assertTrue(LoggedIn.until(() -> ((TextView) view.findViewById(date)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d")));
    }

    /** Leaving the OCR camera asks first and returns no photo (the camera stand-in takes none). */
    @Test
    public void ocrCameraLeavesWithoutPhoto() {
        OcrCameraAct camera = start(OcrCameraAct.class, new Intent().putExtra("photoPath", "/tmp/ocr.png").putExtra("imageType", 1));
        LoggedIn.tap(camera.findViewById(R.id.backIv));
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("很快就要完成认证了，确认退出吗？", ((TextView) d.findViewById(R.id.twoBtnDialogMessage)).getText().toString());
        LoggedIn.tap(d.findViewById(R.id.twoBtnDialogPositive));
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
    }

    /** The qualification certificate is read from the server (driver.query.certify.qualification), each driver his own. */
    @Test
    public void qualificationIsShown() throws Exception {
        certify().addProperty("qualificationCertificate", "QC3701001");
        certify().addProperty("qualifyCertifyState", 4);
        QualificationAct a = start(QualificationAct.class, new Intent());
        assertTrue(LoggedIn.until(() -> "QC3701001".equals(((TextView) a.findViewById(R.id.noTv)).getText().toString())));
        assertFalse(a.findViewById(R.id.noTv).isEnabled()); // certified: read only until 修改
        assertEquals("已认证", ((TextView) a.findViewById(R.id.stateTv)).getText().toString());
        assertEquals("认证通过，去修改", ((TextView) a.findViewById(R.id.stateContentTv)).getText().toString()); // the server's memo, not null

        BackendServer.store().insert("users", JsonParser.parseString("{userCode:'U1002',account:'13900000002'}").getAsJsonObject());
        BackendServer.store().insert("certify", JsonParser.parseString(
                "{usercode:'U1002',qualificationCertificate:'QC3701009',qualifyCertifyState:2,qualifyCertifyStateMemo:'等待审核'}").getAsJsonObject());
        LoggedIn.driver("13900000002"); // a second driver sees his own, not the seed driver's
        QualificationAct b = start(QualificationAct.class, new Intent());
        assertTrue(LoggedIn.until(() -> "QC3701009".equals(((TextView) b.findViewById(R.id.noTv)).getText().toString())));
        assertEquals("审核中", ((TextView) b.findViewById(R.id.stateTv)).getText().toString());
    }

    /** A kept draft whose qualification region the local city list lacks is still shown whole, the region left to choose. */
    @Test
    public void draftWithUnknownRegionIsShown() throws Exception {
        Robolectric.buildService(UpdateNewCityService.class).create(); // the cities, as the start screen loads them
        assertTrue(LoggedIn.until(() -> NewCityDBHelper.getDaoSession(RuntimeEnvironment.getApplication()).getCityDao().count() > 0));
        BackendServer.store().insert("certify.draft", JsonParser.parseString("{_owner:'" + UserInfoDao.userInfo.userCode
                + "',idCardBackUrl:'/img/back.png',qualificationCertificate:'QC3701001',qualifyRegionCode:'999999'}").getAsJsonObject());
        DriverOcrFirstCertifyStep1Act step1 = start(DriverOcrFirstCertifyStep1Act.class, new Intent());
        assertTrue(LoggedIn.until(() -> "QC3701001".equals(((TextView) step1.findViewById(R.id.quaNoTv)).getText().toString())));
        assertEquals("重新上传", ((TextView) step1.findViewById(R.id.uploadAgainTv2)).getText().toString()); // the kept ID card back
        assertEquals("", ((TextView) step1.findViewById(R.id.quaLocTv)).getText().toString());
    }

    /** The certified qualification is edited (修改): a new number and a region from the city picker are
     *  submitted with the kept photo (driver.certify.qualification). */
    @Test
    public void qualificationIsResubmitted() throws Exception {
        certify().addProperty("qualificationCertificate", "QC3701001");
        certify().addProperty("qualificationCertificateUrl", "/img/qc.png");
        Robolectric.buildService(UpdateNewCityService.class).create(); // the cities, as the start screen loads them
        assertTrue(LoggedIn.until(() -> NewCityDBHelper.getDaoSession(RuntimeEnvironment.getApplication()).getCityDao().count() > 0));
        certify().addProperty("qualifyCertifyState", 4);
        QualificationAct view = start(QualificationAct.class, new Intent());
        assertTrue(LoggedIn.until(() -> "QC3701001".equals(((TextView) view.findViewById(R.id.noTv)).getText().toString())));
        view.titleEvent(new TitleFragment.TitleButton("修改"));
        QualificationAct a = start(QualificationAct.class, shadowOf(view).getNextStartedActivity());
        ((TextView) a.findViewById(R.id.noTv)).setText("QC3701002");
        assertFalse(a.findViewById(R.id.submitTv).isEnabled()); // no region yet
        LoggedIn.tap(a.findViewById(R.id.cityTv));
        LoggedIn.tap(a.getCityPop().getContentView().findViewById(R.id.sure_tv));
        LoggedIn.tap(a.findViewById(R.id.submitTv));
        assertTrue(LoggedIn.until(() -> "提交成功".equals(LoggedIn.toast())));
        assertEquals("QC3701002", Store.str(certify(), "qualificationCertificate"));
        assertEquals(a.getRegionCode(), Store.str(certify(), "qualifyRegionCode"));
        assertEquals("等待审核", Store.str(certify(), "qualifyCertifyStateMemo")); // state 2: to be reviewed
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    /** The legacy certification screen reads the certification (driver.query.certify) and shows a
     *  refused one with its reason. */
    @Test
    public void legacyCertifyShowsRefusal() throws Exception {
        certify().addProperty("certifystate", 3);
        certify().addProperty("memo", "照片模糊");
        DriverCertifyActivity_ a = start(DriverCertifyActivity_.class, new Intent());
        assertTrue(LoggedIn.until(() -> "未通过审核，原因：照片模糊".equals(((TextView) a.findViewById(R.id.stateContentText)).getText().toString())));
        assertEquals("张伟", ((TextView) a.findViewById(R.id.nameText)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.hintLayout).getVisibility());
    }

    /** On the legacy screen a certified driver's 修改 opens the edit form, whose 提交 (driver.certify.user) keeps
     *  sends the other pictures the record holds. */
    @Test
    public void legacyRevisionKeepsOtherPictures() throws Exception {
        certify().addProperty("otherurl", "/img/other1.jpg,/img/other2.jpg");
        DriverCertifyActivity_ a = start(DriverCertifyActivity_.class, new Intent());
        assertTrue(LoggedIn.until(() -> "张伟".equals(((TextView) a.findViewById(R.id.nameText)).getText().toString())));
        ((com.telrazo.ixlebex.me.frg.DriverCertifyFrg) a.getSupportFragmentManager().findFragmentById(R.id.content))
                .titleEvent(new TitleFragment.TitleButton("修改"));
        DriverCertifyEditActivity_ edit = start(DriverCertifyEditActivity_.class, shadowOf(a).getNextStartedActivity());
        LoggedIn.tap(edit.findViewById(R.id.nextText));
        assertTrue(LoggedIn.until(() -> "2".equals(Store.str(certify(), "certifystate"))));
        assertEquals("/img/other1.jpg,/img/other2.jpg", BackendServer.lastReceived("driver.certify.user").params.get("otherurl"));
    }

    /** The licence expiry is picked by month (the day wheel hidden); confirming gives the month's last moment. */
    @Test
    public void expiryPickedByMonthEndsThatMonth() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        EffectiveTimeDetailPop pop = new EffectiveTimeDetailPop(a, true);
        a.setContentView(pop);
        long[] picked = {0};
        pop.setTimeListener(new EffectiveTimeDetailPop.TimeListener() {
            @Override public void sure(long time) { picked[0] = time; }
            @Override public void cancel() { }
        });
        LoggedIn.tap(pop.findViewById(R.id.sure_tv)); // the wheels start at this month
        Calendar end = Calendar.getInstance();
        end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        end.set(Calendar.MILLISECOND, 999);
        assertEquals(end.getTimeInMillis(), picked[0]);
    }
}
