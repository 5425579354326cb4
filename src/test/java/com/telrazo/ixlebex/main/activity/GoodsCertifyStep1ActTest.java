package com.telrazo.ixlebex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import stub.server.BackendServer;

/** The goods certification's first step (opened by the grab's licence dialog with isHasTwoStep). */
@RunWith(RobolectricTestRunner.class)
public class GoodsCertifyStep1ActTest {
    ActivityController<GoodsCertifyStep1Act> controller;
    GoodsCertifyStep1Act activity;
    EditText idCard;

    @Before
    public void setUp() throws Exception {
        LoggedIn.driver();
        controller = Robolectric.buildActivity(GoodsCertifyStep1Act.class,
                new Intent(RuntimeEnvironment.getApplication(), GoodsCertifyStep1Act.class).putExtra("isHasTwoStep", true));
        activity = controller.setup().get();
        idCard = activity.findViewById(R.id.idCardTv);
        assertTrue(LoggedIn.until(() -> idCard.getText().length() > 0));
    }

    @After
    public void tearDown() {
        // closed after the test, so it doesn't stay on the app's event bus
        controller.pause().stop().destroy();
        LoggedIn.closeOpened();
        BackendServer.stop();
    }

    /** The driver's certified name and masked ID show; the next step gets the real ID number. */
    @Test
    public void certifiedDataGoesToNextStep() {
        assertEquals("张伟", ((TextView) activity.findViewById(R.id.nameTv)).getText().toString());
        assertEquals("3****************4", idCard.getText().toString());
        LoggedIn.tap(activity.findViewById(R.id.nextTv));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsCertifyStep2Act.class.getName(), next.getComponent().getClassName());
        assertEquals("张伟", next.getStringExtra("driverName"));
    }

    /** The qualification-only form (确定): with the mandatory qualification still empty 确定 stays disabled and sends nothing,
     *  whichever comes first of the certification (driver.query.certify) and the switch (driver.licence.intercept.query):
     *  the form opens three times while the stand-in is busy, which lets them in either order. */
    @Test
    public void emptyQualificationKeepsConfirmDisabled() throws Exception {
        BackendServer.store().all("certify").get(0).remove("qualificationCertificate");
        for (int i = 0; i < 3; i++) {
            CountDownLatch busy = new CountDownLatch(1);
            new Thread(() -> {
                synchronized (BackendServer.store()) {
                    busy.countDown();
                    try {
                        Thread.sleep(300); // the requests of the opening form wait meanwhile
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
            }).start();
            busy.await();
            GoodsCertifyStep1Act form = LoggedIn.opened(Robolectric.buildActivity(GoodsCertifyStep1Act.class)).setup().get();
            assertTrue(LoggedIn.until(() -> form.findViewById(R.id.quaNoHeadIv) != null && form.findViewById(R.id.quaNoHeadIv).isShown()));
            assertTrue(((ImageView) form.findViewById(R.id.quaNoHeadIv)).getDrawable() != null);
            for (String label : new String[]{"发证地区", "从业资格证号"}) { // each row is named, not only hinted
                ArrayList<View> named = new ArrayList<>();
                form.findViewById(R.id.quaLv).findViewsWithText(named, label, View.FIND_VIEWS_WITH_TEXT);
                assertTrue(named.get(0).isShown());
                if (label.equals("发证地区")) { // the region (请选择 until one is chosen) stands apart from its label
                    TextView region = form.findViewById(R.id.quaLocTv);
                    assertTrue(named.get(0).getRight() < region.getLeft() + region.getTotalPaddingLeft());
                }
            }
            assertEquals("确定", ((TextView) form.findViewById(R.id.nextTv)).getText().toString());
            assertFalse(form.findViewById(R.id.nextTv).isEnabled());
            LoggedIn.tap(form.findViewById(R.id.nextTv));
        }
        assertNull(BackendServer.lastReceived("driver.certify.user"));
    }

    /** An ID number of the wrong length is refused. */
    @Test
    public void shortIdNumberIsRefused() {
        idCard.setText("37010219800101");
        LoggedIn.tap(activity.findViewById(R.id.nextTv));
        assertEquals("身份证号位数不正确", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
