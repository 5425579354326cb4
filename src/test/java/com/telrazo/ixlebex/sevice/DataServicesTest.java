package com.telrazo.ixlebex.sevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.squareup.otto.DeadEvent;
import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.bean.Constant;
import com.telrazo.ixlebex.utl.BusProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.server.BackendServer;

/** The services that fetch or change data for a screen and answer on the bus. */
@RunWith(RobolectricTestRunner.class)
public class DataServicesTest {
    private Application app;
    private final List<Object> posted = new CopyOnWriteArrayList<>();

    /** No screen listens here, so every answer arrives as a dead event. */
    @Subscribe
    public void onDead(DeadEvent e) {
        posted.add(e.event);
    }

    @Before
    public void setUp() throws Exception {
        LoggedIn.driver();
        BusProvider.getInstance().register(this);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        BusProvider.getInstance().unregister(this);
        BackendServer.stop();
    }

    private Intent intent(Class<? extends Service> service) {
        return new Intent(app, service);
    }

    private static void start(Class<? extends Service> service, Intent intent) {
        Robolectric.buildService(service, intent).create().startCommand(0, 1);
    }

    private <T> T answer(Class<T> type) throws Exception {
        assertTrue(type.getSimpleName(), LoggedIn.until(() -> posted.stream().anyMatch(type::isInstance)));
        return type.cast(posted.stream().filter(type::isInstance).findFirst().get());
    }

    @Test
    public void goodsDetailIsFetched() throws Exception {
        start(getGoodsDetailService.class, intent(getGoodsDetailService.class).putExtra("stockcode", "S5001"));

        getGoodsDetailService.RefreshGoodsDetailEvent e = answer(getGoodsDetailService.RefreshGoodsDetailEvent.class);
        assertTrue(e.isSuccess);
        assertEquals("S5001", e.goodsInfoDetail.goodsInfo.stockcode);
    }

    @Test
    public void walletsAreFetched() throws Exception {
        start(GetWalletService.class, intent(GetWalletService.class));
        start(GetOilwalletService.class, intent(GetOilwalletService.class));

        assertNotNull(answer(GetWalletService.WalletEvent.class).wallet);
        assertTrue(answer(GetOilwalletService.OilcardWalletEvent.class).isSuccess);
    }

    @Test
    public void payPasswordIsChecked() throws Exception {
        start(CheckPayPwdService.class, intent(CheckPayPwdService.class).putExtra("payPassword", LoggedIn.PAY_PASSWORD));

        assertTrue(answer(CheckPayPwdService.CheckEvent.class).isSuccess);
    }

    @Test
    public void wrongPayPasswordIsRefused() throws Exception {
        start(CheckPayPwdService.class, intent(CheckPayPwdService.class).putExtra("payPassword", "111111"));

        CheckPayPwdService.CheckEvent e = answer(CheckPayPwdService.CheckEvent.class);
        assertFalse(e.isSuccess);
        assertNotNull(e.msg);
    }

    @Test
    public void payPasswordGivesItsAlias() throws Exception {
        start(CheckPayTokenService.class, intent(CheckPayTokenService.class).putExtra("payPassword", LoggedIn.PAY_PASSWORD));

        CheckPayTokenService.CheckTokenEvent e = answer(CheckPayTokenService.CheckTokenEvent.class);
        assertTrue(e.isSuccess);
        assertNotNull(e.passwordAlias);
    }

    @Test
    public void contractAutoSignStateIsRead() throws Exception {
        start(SignService.class, intent(SignService.class).putExtra("queryState", true));

        assertTrue(answer(SignService.AutoSignStateEvent.class).isSuccess);
        assertNotNull(BackendServer.lastReceived("contract.setfind"));
    }

    @Test
    public void oilCardAutoSignIsSet() throws Exception {
        start(SetOilAutoSignService.class, intent(SetOilAutoSignService.class));

        assertTrue(answer(SetOilAutoSignService.SetAutoEvent.class).isSuccess);
        assertEquals("1", BackendServer.lastReceived("oilcard.setupdate").params.get("isAuto"));
    }

    @Test
    public void applicationToJoinAGroupIsSent() throws Exception {
        start(DriverOprateDDService.class, intent(DriverOprateDDService.class).putExtra("type", 1)
                .putExtra("oprateType", Constant.Companion.getAPPLY()).putExtra("groupCode", "G4001"));

        DriverOprateDDService.DriverOprateDDEvent e = answer(DriverOprateDDService.DriverOprateDDEvent.class);
        assertTrue(e.isSuceess);
        assertEquals("G4001", BackendServer.lastReceived("group.update.member").params.get("groupCode"));
    }

    @Test
    public void applicationToAMissingGroupIsAnswered() throws Exception {
        start(DriverOprateDDService.class, intent(DriverOprateDDService.class).putExtra("type", 1)
                .putExtra("oprateType", Constant.Companion.getAPPLY()).putExtra("groupCode", "G4999"));

        DriverOprateDDService.DriverOprateDDEvent e = answer(DriverOprateDDService.DriverOprateDDEvent.class);
        assertFalse(e.isSuceess);
        assertEquals("G4999", e.groupCode);
    }

    @Test
    public void activeDayIsReportedOncePerDay() throws Exception {
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001"); // the analytics request reads it
        start(ActiveDaysService.class, intent(ActiveDaysService.class));
        assertTrue(LoggedIn.until(() -> !app.getSharedPreferences("activeDays", 0).getString("date", "").isEmpty()));
        BackendServer.clearReceived();

        start(ActiveDaysService.class, intent(ActiveDaysService.class));
        assertTrue(BackendServer.received().isEmpty());
    }

    @Test
    public void businessTipIsFetched() throws Exception {
        start(BusinessTipsService.class, intent(BusinessTipsService.class));

        assertFalse(answer(BusinessTipsService.TipsResult.class).result.isEmpty());
    }

    @Test
    public void loginPasswordIsChecked() throws Exception {
        start(CheckLogPwdService.class, intent(CheckLogPwdService.class).putExtra("password", LoggedIn.PASSWORD));

        assertTrue(answer(CheckLogPwdService.CheckEvent.class).isSuccess);
    }
}
