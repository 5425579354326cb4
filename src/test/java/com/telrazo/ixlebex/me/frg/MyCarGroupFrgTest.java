package com.telrazo.ixlebex.me.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.google.gson.JsonParser;
import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.me.activity.JoinCarGroupAct;
import com.telrazo.ixlebex.me.activity.MyCarGroupActivity_;
import com.telrazo.ixlebex.me.activity.ReviseAccountActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.shadows.ShadowToast;

import stub.server.BackendServer;
import stub.server.Store;

/** The fleet captain's fleet and receipt accounts (CG-01, CG-12). */
@RunWith(RobolectricTestRunner.class)
public class MyCarGroupFrgTest {

    @Before
    public void setUp() throws Exception {
        LoggedIn.driver();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /** CG-01: my fleet lists its drivers (driverCaptain.myCaptainVehicle) and leads to joining a fleet. */
    @Test
    public void myFleetListsItsDrivers() throws Exception {
        BackendServer.store().insert("driverCaptain.member", JsonParser.parseString(
                "{_owner:'U1001',driverName:'赵六',driverMobile:'13900000007',plateNumber:'鲁C77777'}").getAsJsonObject());
        MyCarGroupActivity_ a = Robolectric.buildActivity(MyCarGroupActivity_.class).setup().get();
        MyCarGroupFrg fleet = (MyCarGroupFrg) a.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(LoggedIn.until(() -> fleet.frgList.get(0).dataList != null && fleet.frgList.get(0).dataList.size() == 1));
        assertEquals("13900000007", fleet.frgList.get(0).dataList.get(0).getDriverMobile());

        a.findViewById(R.id.tv_join).performClick();
        assertEquals(JoinCarGroupAct.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** CG-12: a receipt account is added (collection.account.management.add) and kept. */
    @Test
    public void receiptAccountIsAdded() throws Exception {
        ReviseAccountActivity_ a = Robolectric.buildActivity(ReviseAccountActivity_.class).setup().get();
        ReviseAccountFrg account = (ReviseAccountFrg) a.getSupportFragmentManager().findFragmentById(R.id.content);
        int before = BackendServer.store().all("collection.account").size();
        account.bankNoTv.setText("6222020200009876543");
        account.saveAccount();
        assertTrue(LoggedIn.until(() -> "添加成功！".equals(toast())));
        assertEquals(before + 1, BackendServer.store().all("collection.account").size());
        assertEquals("6222020200009876543", Store.str(BackendServer.store().all("collection.account").get(before), "accountNumber"));
    }

    static String toast() {
        return ShadowToast.getLatestToast() == null ? null : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }
}
