package com.telrazo.ixlebex.me.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.me.activity.DriverOcrCertifyAct;
import com.telrazo.ixlebex.me.activity.MyInfoActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.BackendServer;

/** My info shows the certification the server holds and leads to it. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoFrgTest {

    @Before
    public void setUp() throws Exception {
        LoggedIn.driver();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void showsCertificationAndOpensIt() throws Exception {
        BackendServer.store().all("certify").get(0).addProperty("certifystate", 2);
        MyInfoActivity_ activity = Robolectric.buildActivity(MyInfoActivity_.class).setup().get();
        MyInfoFrg info = (MyInfoFrg) activity.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(LoggedIn.until(() -> "审核中".equals(info.authText.getText().toString())));
        assertEquals("3.0", BackendServer.lastReceived("driver.query.certify").version);

        assertTrue(LoggedIn.until(() -> info.userResult != null));
        LoggedIn.tap(activity.findViewById(R.id.authLayout));
        assertEquals(DriverOcrCertifyAct.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
