package com.telrazo.ixlebex.ylyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.utl.BusProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.server.BackendServer;

/** The online goods board, its detail with the application, and the driver's applications. */
@RunWith(RobolectricTestRunner.class)
public class YlyyFindListActivityTest {
    @Before
    public void setUp() throws Exception {
        LoggedIn.driver();
    }

    @After
    public void tearDown() {
        LoggedIn.closeOpened();
        BackendServer.stop();
    }

    static ListView rows(android.app.Activity activity, int id) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
        assertTrue(LoggedIn.until(() -> list.getAdapter().getCount() > 1));
        return list;
    }

    /** The board lists the stand-in's notice; a row opens its detail. */
    @Test
    public void boardListsNoticesAndOpensDetail() throws Exception {
        YlyyFindListActivity activity = LoggedIn.opened(Robolectric.buildActivity(YlyyFindListActivity_.class)).setup().get();
        ListView list = rows(activity, R.id.listView);
        assertEquals("1", BackendServer.lastReceived("query.driver.find.stock.page").params.get("pageNum"));
        list.performItemClick(null, 1, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(YlyyDetailActivity_.class.getName(), detail.getComponent().getClassName());
        assertEquals("Y7001", detail.getStringExtra("infoId"));
    }

    /** The detail shows the notice; a chosen plate applies, and the application is listed. */
    @Test
    public void applyWithChosenPlateIsListed() throws Exception {
        YlyyDetailActivity detail = LoggedIn.opened(Robolectric.buildActivity(YlyyDetailActivity_.class,
                YlyyDetailActivity.intentBuilder(RuntimeEnvironment.getApplication(), "Y7001"))).setup().get();
        TextView from = detail.findViewById(R.id.tv_info_from);
        assertTrue(LoggedIn.until(() -> "济南市历城区".contentEquals(from.getText()) && detail.mCarListData != null));

        LoggedIn.tap(detail.findViewById(R.id.tv_sign));
        RecyclerView plates = detail.mCarListPop.getContentView().findViewById(R.id.rv_carlist);
        shadowOf(Looper.getMainLooper()).idle();
        LoggedIn.tap(plates.findViewHolderForAdapterPosition(1).itemView);
        LoggedIn.tap(ShadowDialog.getLatestDialog().findViewById(R.id.twoBtnDialogPositive));
        assertTrue(LoggedIn.until(() -> "报名成功".equals(LoggedIn.toast())));
        assertEquals("鲁A67890", BackendServer.lastReceived("driver.apply.stock").params.get("plateNumber"));

        YlyySignListActivity signs = LoggedIn.opened(Robolectric.buildActivity(YlyySignListActivity_.class)).setup().get();
        ListView list = rows(signs, R.id.activity_listview);
        list.performItemClick(null, 1, 0);
        assertEquals("Y7001", shadowOf(signs).getNextStartedActivity().getStringExtra("infoId"));
    }

    /** From the board, the title button opens the applications. */
    @Test
    public void titleButtonOpensApplications() {
        YlyyFindListActivity activity = LoggedIn.opened(Robolectric.buildActivity(YlyyFindListActivity_.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BusProvider.getInstance().post(new TitleFragment.TitleButton("报名信息"));
        assertEquals(YlyySignListActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
