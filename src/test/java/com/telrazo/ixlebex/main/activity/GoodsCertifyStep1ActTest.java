package com.telrazo.ixlebex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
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

import stub.server.BackendServer;

/** SR-25: the goods certification's first step (opened by the grab's licence dialog with isHasTwoStep). */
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

    /** An ID number of the wrong length is refused. */
    @Test
    public void shortIdNumberIsRefused() {
        idCard.setText("37010219800101");
        LoggedIn.tap(activity.findViewById(R.id.nextTv));
        assertEquals("身份证号位数不正确", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
