package com.google.zxing.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.integration.android.IntentIntegrator;
import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.main.activity.GroupDetailActivity_;
import com.telrazo.ixlebex.main.activity.InformationSourceActivity_;
import com.telrazo.ixlebex.main.activity.MyGroupListActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.server.BackendServer;

/** What a scanned code opens (the content as MainActivity passes the scanner's result). */
@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {
    ActivityController<ResultActivity> controller;

    @Before
    public void setUp() throws Exception {
        LoggedIn.driver();
    }

    @After
    public void tearDown() {
        // closed after the test, so it doesn't stay on the app's event bus
        if (controller != null) controller.pause().stop().destroy();
        LoggedIn.closeOpened();
        BackendServer.stop();
    }

    /** A company's code on the main site opens that company's group page; a group's goods code opens its goods. */
    @Test
    public void companyCodeOpensItsGroup() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class)
                .putExtra("content", "https://m.mainsite.example/share?c=C3001&holdercode=H2001");
        controller = Robolectric.buildActivity(ResultActivity.class, intent);
        ResultActivity activity = controller.setup().get();
        Intent group = shadowOf(activity).getNextStartedActivity();
        assertEquals(GroupDetailActivity_.class.getName(), group.getComponent().getClassName());
        assertEquals("C3001", group.getStringExtra("companyCode"));
        assertEquals("H2001", group.getStringExtra("holderCode"));
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();

        // a group's goods code (a WeChat QR code) is looked up (oilgas.qrkonw.byqrstr) and opens the group's goods
        controller = Robolectric.buildActivity(ResultActivity.class, new Intent(intent).putExtra("content", "https://weixin.qq.com/q/G4001"));
        ResultActivity scan = controller.setup().get();
        assertTrue(LoggedIn.until(() -> shadowOf(scan).peekNextStartedActivity() != null));
        Intent goods = shadowOf(scan).getNextStartedActivity();
        assertEquals(InformationSourceActivity_.class.getName(), goods.getComponent().getClassName());
        assertEquals(2, goods.getIntExtra("bizType", 0));
    }

    /** A main-site code with neither a user nor a company closes this screen, not leaving it blank. */
    @Test
    public void mainSiteCodeWithoutCompanyCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class)
                .putExtra("content", "https://m.mainsite.example/share?holdercode=H2001");
        controller = Robolectric.buildActivity(ResultActivity.class, intent);
        assertTrue(controller.setup().get().isFinishing());
    }

    /** A code scanned from the group search opens this screen by its action. */
    @Test
    public void scannedCodeOpensThisScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // an action no screen takes throws, as on a device
        MyGroupListActivity_ search = LoggedIn.opened(Robolectric.buildActivity(MyGroupListActivity_.class)).setup().get();
        search.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "C3001"));
        Intent started = shadowOf(search).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), search.getPackageManager().resolveActivity(started, 0).activityInfo.name);
    }
}
