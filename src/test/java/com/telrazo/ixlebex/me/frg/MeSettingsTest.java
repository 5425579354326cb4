package com.telrazo.ixlebex.me.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.ixlebex.ewingswebview.EwingWebViewFragment;
import com.telrazo.ixlebex.main.activity.AboutUsActivity_;
import com.telrazo.ixlebex.main.activity.AgreementActivity_;
import com.telrazo.ixlebex.main.activity.FeedBackActivity_;
import com.telrazo.ixlebex.me.activity.LoginNewActivity;
import com.telrazo.ixlebex.main.activity.SettingActivity_;
import com.telrazo.ixlebex.me.activity.MeMoreActivity_;
import com.telrazo.ixlebex.me.activity.SafeActivtiy_;
import com.telrazo.ixlebex.sevice.GetWalletService;
import com.telrazo.ixlebex.sevice.LogoutService;
import com.telrazo.ixlebex.wallet.activity.SecurityActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import stub.server.BackendServer;
import stub.server.Store;

/** The me tab's settings screens: safety centre, more, feedback. */
@RunWith(RobolectricTestRunner.class)
public class MeSettingsTest {
    ActivityController<? extends FragmentActivity> screen;

    @Before
    public void setUp() throws Exception {
        LoggedIn.driver();
    }

    @After
    public void tearDown() {
        if (screen != null) screen.pause().stop().destroy();
        BackendServer.stop();
    }

    @SuppressWarnings("unchecked")
    private <F> F open(Class<? extends FragmentActivity> act) {
        screen = Robolectric.buildActivity(act).setup();
        return (F) screen.get().getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private static JsonObject user() {
        return BackendServer.store().all("users").get(0);
    }

    /** Pay safety opens with the wallet the safety centre's wallet service (account.detail.query) brings; the
     *  confirmation switch is saved (user/info_modify) each time the safety centre closes. */
    @Test
    public void safetySwitchIsSavedOnLeaving() throws Exception {
        SafeFrg safe = open(SafeActivtiy_.class);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GetWalletService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(GetWalletService.class, service).create().startCommand(0, 1);
        assertTrue(LoggedIn.until(() -> safe.wallet != null));
        LoggedIn.tap(safe.getView().findViewById(R.id.lv_pay_safe));
        assertEquals(SecurityActivity_.class.getName(), shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
        LoggedIn.tap(safe.switch1);
        screen.pause().stop();
        assertTrue(LoggedIn.until(() -> "true".equals(Store.str(user(), "needConfirm"))));
        assertTrue(LoggedIn.until(() -> safe.getActivity().getSharedPreferences("needConfirm", 0).getBoolean("needConfirm", false)));
        screen.restart().resume(); // back again, it is turned off: that is saved too
        LoggedIn.tap(safe.switch1);
        screen.pause().stop();
        assertTrue(LoggedIn.until(() -> "false".equals(Store.str(user(), "needConfirm"))));
    }

    /** The version check asks the server and says the app is up to date. */
    @Test
    public void versionCheckSaysUpToDate() throws Exception {
        MeMoreFrg more = open(MeMoreActivity_.class);
        LoggedIn.tap(more.getView().findViewById(R.id.version));
        assertTrue(LoggedIn.until(() -> "当前已是最新版本".equals(LoggedIn.toast())));
        assertEquals("1", BackendServer.lastReceived("/manager/app_newAppVersion").params.get("vercode"));
    }

    /** 推荐给好友 opens the share sheet; its 取消 closes it. */
    @Test
    public void shareSheetCloses() throws Exception {
        MeMoreFrg more = open(MeMoreActivity_.class);
        LoggedIn.tap(more.getView().findViewById(R.id.share));
        assertTrue(more.sharePop.isShowing());
        LoggedIn.tap(more.sharePop.getContentView().findViewById(R.id.empty));
        assertFalse(more.sharePop.isShowing());
    }

    /** Feedback is sent (manager/app_createAppComment) and kept; an empty one is refused. */
    @Test
    public void feedbackIsSent() throws Exception {
        FeedBackFrg feedback = open(FeedBackActivity_.class);
        ArrayList<View> done = new ArrayList<>();
        screen.get().findViewById(R.id.title).findViewsWithText(done, "完成", View.FIND_VIEWS_WITH_TEXT);
        LoggedIn.tap(done.get(0));
        assertEquals("还没有输入您的建议！", LoggedIn.toast());
        EditText content = feedback.getView().findViewById(R.id.contentEditText);
        assertEquals("请输入您的建议", content.getHint().toString());
        content.setText("接单页面卡顿");
        LoggedIn.tap(done.get(0));
        assertTrue(LoggedIn.until(() -> "感谢您的反馈！".equals(LoggedIn.toast())));
        assertEquals("接单页面卡顿", Store.str(BackendServer.store().all("appComment").get(0), "commentContent"));
    }

    /** The legacy settings screen's 退出登录, confirmed, logs out (account.logout, by the logout service) and goes to the login screen. */
    @Test
    public void legacySettingsLogOut() throws Exception {
        SetFrg set = open(SettingActivity_.class);
        String session = LoggedIn.until(() -> true) ? set.getUserInfo().sessionID : null;
        LoggedIn.tap(set.getView().findViewById(R.id.exit));
        LoggedIn.tap(ShadowDialog.getLatestDialog().findViewById(R.id.twoBtnDialogPositive));
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LogoutService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(LogoutService.class, service).create().startCommand(0, 1);
        assertTrue(LoggedIn.until(() -> "退出登录成功".equals(LoggedIn.toast())));
        assertEquals(session, BackendServer.lastReceived("account.logout").params.get("session"));
        assertEquals(LoginNewActivity.class.getName(), shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
    }

    /** The legacy settings screen saves its confirmation switch each time it closes, turned back included. */
    @Test
    public void legacySettingsSwitchIsSavedEachTime() throws Exception {
        SetFrg set = open(SettingActivity_.class);
        LoggedIn.tap(set.switch1);
        screen.pause().stop();
        assertTrue(LoggedIn.until(() -> "true".equals(Store.str(user(), "needConfirm"))));
        screen.restart().resume(); // back again, it is turned back: that is saved too
        LoggedIn.tap(set.switch1);
        screen.pause().stop();
        assertTrue(LoggedIn.until(() -> "false".equals(Store.str(user(), "needConfirm"))));
    }

    /** About us opens the service agreement in the agreement page. */
    @Test
    public void aboutUsOpensAgreement() {
        AboutUsFrg2 about = open(AboutUsActivity_.class);
        LoggedIn.tap(about.getView().findViewById(R.id.agreement1));
        Intent next = shadowOf(screen.get()).getNextStartedActivity();
        AgreementActivity_ page = Robolectric.buildActivity(AgreementActivity_.class, next).setup().get();
        assertEquals("运途服务协议", ((TextView) page.findViewById(R.id.titleText)).getText().toString());
        EwingWebViewFragment web = (EwingWebViewFragment) page.getSupportFragmentManager().findFragmentById(R.id.content);
        assertEquals(next.getStringExtra("url"), shadowOf(web.webView).getLastLoadedUrl());
    }
}
