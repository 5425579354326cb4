package com.telrazo.ixlebex.sevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.db.UserInfoDB;
import com.telrazo.ixlebex.main.activity.SourceDetailActivity2;
import com.telrazo.ixlebex.main.activity.SourceDetailActivity2Test;
import com.telrazo.ixlebex.main.activity.SourceDetailActivity2_;
import com.telrazo.ixlebex.main.activity.StartActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.BackendServer;

/** Tapping a notification opens the screen its push type names. */
@RunWith(RobolectricTestRunner.class)
public class SelectNotificationServiceTest {

    @Before
    public void setUp() {
        UserInfoDB.getDaoSession(RuntimeEnvironment.getApplication()).getUserInfoDao().delete(); // the DAO session outlives earlier tests
    }

    @After
    public void tearDown() {
        LoggedIn.closeOpened();
        BackendServer.stop();
    }

    private Intent tap(int type, String stockcode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectNotificationService.class)
                .putExtra("type", type).putExtra("stockcode", stockcode);
        Activity activity = Robolectric.buildActivity(SelectNotificationService.class, intent).setup().get();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A new-goods push (8196) opens that goods source's detail, which shows the goods. */
    @Test
    public void newGoodsOpensItsDetail() throws Exception {
        LoggedIn.driver();
        Intent next = tap(8196, "S5001");
        assertEquals(SourceDetailActivity2_.class.getName(), next.getComponent().getClassName());
        SourceDetailActivity2 detail = LoggedIn.opened(Robolectric.buildActivity(SourceDetailActivity2_.class, next)).setup().get();
        SourceDetailActivity2Test.fix(detail);
        SourceDetailActivity2Test.runService(detail, getGoodsDetailService.class);
        TextView goods = detail.findViewById(R.id.goodsInfoText);
        assertTrue(LoggedIn.until(() -> goods.getText().toString().startsWith("钢材")));
        assertEquals("S5001", BackendServer.lastReceived("stock.query.detail").params.get("stockcode"));
    }

    /** Nobody logged in: any notification starts the app from its start screen. */
    @Test
    public void loggedOutStartsTheApp() throws Exception {
        LoggedIn.started();
        assertEquals(StartActivity_.class.getName(), tap(8196, "S3001").getComponent().getClassName());
    }
}
