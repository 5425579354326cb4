package com.telrazo.ixlebex.order.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.main.activity.KeFuActivity_;
import com.telrazo.ixlebex.order.activity.AddPoundSingleActivity_;
import com.telrazo.ixlebex.order.activity.HistoryOrderActivity_;
import com.telrazo.ixlebex.order.activity.OrderQrcodeActivity_;
import com.telrazo.ixlebex.order.activity.TaskOrderDetailActivity;
import com.telrazo.ixlebex.order.activity.TaskOrderDetailActivity_;
import com.telrazo.ixlebex.order.activity.TaskOrderListAct;
import com.telrazo.ixlebex.order.activity.TaskOrderMapAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowDialog;

import stub.server.BackendServer;
import stub.server.Store;

/** The orders tab, the task mode it opens while a task runs and the trips of the task. */
@RunWith(RobolectricTestRunner.class)
public class OrderListV4FrgTest {

    /** A plain host for the tab, as MainActivity adds it. */
    public static class Host extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, OrderListV4Frg.build()).commitNow();
        }
    }

    @Before
    public void setUp() throws Exception {
        LoggedIn.driver();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /** The tab in its host, once its task mode shows the running task's current trip. */
    private static OrderListV4Frg taskMode(String trip) throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        OrderListV4Frg frg = (OrderListV4Frg) host.getSupportFragmentManager().findFragmentById(android.R.id.content);
        frg.queryHashTaskOrder();
        assertTrue(LoggedIn.until(() -> frg.taskModelFrg != null && ("运单号：" + trip).equals(text(frg.taskModelFrg, R.id.orderNumberTv2))));
        return frg;
    }

    @Test
    public void tabShowsTaskModeWhileAScheduleRuns() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        OrderListV4Frg frg = (OrderListV4Frg) host.getSupportFragmentManager().findFragmentById(android.R.id.content);
        frg.queryHashTaskOrder();
        assertTrue(LoggedIn.until(() -> frg.currentMode == 1 && frg.taskModelFrg != null));
        assertEquals("TS9001", frg.taskNo);
        assertTrue(LoggedIn.until(() -> "运单号：D7004".equals(text(frg.taskModelFrg, R.id.orderNumberTv2))));
        // 预计收入: the freight of the unloaded trips D7005 and D7008, not of the cancelled D7007 nor of the loaded D7004
        assertEquals("￥4,568.10", text(frg.taskModelFrg, R.id.inputTv));
        assertEquals("已完成趟数：2趟", text(frg.taskModelFrg, R.id.finishedOrderCountTv));
        assertEquals("TS9001", BackendServer.lastReceived("assureorder.query.orderschedule.detail.coal").params.get("orderScheduleCode"));
        LoggedIn.tap(frg.taskModelFrg.getView().findViewById(R.id.locationIv)); // 查看地图
        Intent map = shadowOf(host).getNextStartedActivity();
        assertEquals(TaskOrderMapAct.class.getName(), map.getComponent().getClassName());
        assertEquals(36.651, map.getDoubleExtra("loadLat", 0), 1e-9); // the current trip's load point
    }

    /** The current trip loaded with no deadline and no previous trip to mend: no 上一运单 nor 补传卸货磅单, and one 结束任务. */
    @Test
    public void taskModeHidesTheGroupsItHides() throws Exception {
        OrderListV4Frg frg = taskMode("D7004");
        View v = frg.taskModelFrg.getView();
        assertTrue(LoggedIn.until(() -> !v.findViewById(R.id.lastOrderHintTv).isShown() && !v.findViewById(R.id.addPoundTv).isShown()
                && !v.findViewById(R.id.finishTv2).isShown() && v.findViewById(R.id.finishTv).isShown()));
        LoggedIn.tap(v.findViewById(R.id.orderQrcodeTv));
        assertEquals(OrderQrcodeActivity_.class.getName(), shadowOf(frg.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    /** The previous trip unloaded with no unload slip and the current one waiting to load: 上一运单 and 补传卸货磅单 for that trip. */
    @Test
    public void taskModeOffersThePreviousTripsUnloadSlip() throws Exception {
        BackendServer.store().find("orderSchedules", "orderScheduleCode", "TS9001").add("orderNumbers", new Gson().toJsonTree(new String[]{"D7008", "D7003"}));
        OrderListV4Frg frg = taskMode("D7003");
        View v = frg.taskModelFrg.getView();
        assertTrue(LoggedIn.until(() -> v.findViewById(R.id.addPoundTv).isShown() && "运单号：D7008".equals(text(frg.taskModelFrg, R.id.lastOrderNoTv))));
        LoggedIn.tap(v.findViewById(R.id.addPoundTv));
        Intent pound = shadowOf(frg.getActivity()).getNextStartedActivity();
        assertEquals(AddPoundSingleActivity_.class.getName(), pound.getComponent().getClassName());
        assertEquals("D7008", pound.getStringExtra("ordernumber"));
        assertEquals("D7008-U", pound.getStringExtra("addresscode"));
    }

    @Test
    public void finishingTheTaskReturnsToTheOrderList() throws Exception {
        OrderListV4Frg frg = taskMode("D7004");
        LoggedIn.tap(frg.taskModelFrg.getView().findViewById(R.id.finishTv));
        LoggedIn.tap(ShadowDialog.getLatestDialog().findViewById(R.id.twoBtnDialogPositive));
        assertTrue(LoggedIn.until(() -> frg.currentMode == 0 && frg.orderListFrg != null));
        assertEquals("finished", Store.str(BackendServer.store().find("orderSchedules", "orderScheduleCode", "TS9001"), "state"));
    }

    @Test
    public void taskDetailListsItsTripsAndOpensOne() throws Exception {
        // the running task is the store's second, TS9002
        BackendServer.store().find("orderSchedules", "orderScheduleCode", "TS9001").addProperty("state", "finished");
        BackendServer.store().find("orderSchedules", "orderScheduleCode", "TS9002").addProperty("state", "ontheway");
        BackendServer.store().find("orderSchedules", "orderScheduleCode", "TS9002").add("orderNumbers", new Gson().toJsonTree(new String[]{"D7007", "D7006"}));
        OrderListV4Frg frg = taskMode("D7006");
        LoggedIn.tap(frg.taskModelFrg.getView().findViewById(R.id.taskDetailTv));
        Intent detail = shadowOf(frg.getActivity()).getNextStartedActivity();
        assertEquals("TS9002", detail.getStringExtra("orderScheduleCode"));

        TaskOrderListAct list = Robolectric.buildActivity(TaskOrderListAct.class, detail).setup().get();
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        assertTrue(LoggedIn.until(() -> rv.getAdapter().getItemCount() == 3 && rv.getTranslationY() == 0)); // the pull-down's header has closed
        assertEquals("运单号：D7006", ((TextView) rv.getChildAt(2).findViewById(R.id.orderNoTv)).getText().toString());
        assertEquals("运费￥6,930.00", ((TextView) rv.getChildAt(2).findViewById(R.id.feeTv)).getText().toString()); // as its detail reads
        assertEquals("210.00", ((TextView) rv.getChildAt(0).findViewById(R.id.feeTv1)).getText().toString()); // the unit price
        assertEquals("6,930.00", ((TextView) rv.getChildAt(0).findViewById(R.id.feeTv2)).getText().toString()); // not the cancelled D7007's
        for (int id : new int[]{R.id.countTv, R.id.feeTv1, R.id.feeTv2}) { // each figure of the head has a label beside it
            View figure = rv.getChildAt(0).findViewById(id), label = ((ViewGroup) figure.getParent()).getChildAt(0);
            assertTrue(label != figure && ((TextView) label).length() > 0 && label.getRight() <= figure.getLeft());
        }
        LoggedIn.tap(rv.getChildAt(2));
        assertEquals("D7006", shadowOf(list).getNextStartedActivity().getStringExtra("orderNumber"));
        LoggedIn.tap(list.findViewById(R.id.finishTaskTv));
        LoggedIn.tap(ShadowDialog.getLatestDialog().findViewById(R.id.twoBtnDialogPositive));
        assertTrue(LoggedIn.until(() -> !list.findViewById(R.id.finishTaskTv).isShown())); // a finished task can't be finished again
        assertEquals("finished", Store.str(BackendServer.store().find("orderSchedules", "orderScheduleCode", "TS9002"), "state"));
    }

    @Test
    public void taskDetailOffersWhatItsStateAllows() throws Exception {
        Intent intent = TaskOrderDetailActivity.intentBuilder(RuntimeEnvironment.getApplication()).putExtra("taskOrderNumber", "TS9002");
        TaskOrderDetailActivity a = Robolectric.buildActivity(TaskOrderDetailActivity_.class, intent).setup().get();
        ListView trips = ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
        assertTrue(LoggedIn.until(() -> trips.getChildCount() == 2)); // the pull-down's header and the finished task's one trip
        assertEquals("第1次", ((TextView) trips.getChildAt(1).findViewById(R.id.countText)).getText().toString());
        assertEquals("运单号：D7006", ((TextView) trips.getChildAt(1).findViewById(R.id.orderNumberText)).getText().toString());
        assertEquals("运价：￥6,930.00", ((TextView) trips.getChildAt(1).findViewById(R.id.priceText)).getText().toString());

        // finished, it offers only 再来一单, which takes the task (the store's second) up again at the driver's fix
        assertTrue(LoggedIn.until(() -> !a.findViewById(R.id.finishText).isShown() && a.findViewById(R.id.startText).isShown()));
        LoggedIn.tap(a.findViewById(R.id.start));
        LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent("com.ixlebex.location.MyLocation")
                .putExtra("location", "{latitude:36651000,longitude:117120000}"));
        assertTrue(LoggedIn.until(() -> a.findViewById(R.id.finishText).isShown() && !a.findViewById(R.id.startText).isShown()));
        assertEquals("ontheway", Store.str(BackendServer.store().find("orderSchedules", "orderScheduleCode", "TS9002"), "state"));
        assertEquals(0, a.findViewById(R.id.start).getWidth()); // no 再来一单 while state 2
        assertTrue(a.findViewById(R.id.time).getBottom() <= a.findViewById(R.id.listView).getTop()); // the month and its count head the trips
        LoggedIn.tap(a.findViewById(R.id.finish));
        LoggedIn.tap(ShadowDialog.getLatestDialog().findViewById(R.id.twoBtnDialogPositive));
        assertTrue(LoggedIn.until(() -> BackendServer.lastReceived("assureorder.orderschedule.finish") != null));
        assertTrue(LoggedIn.until(() -> !a.findViewById(R.id.finishText).isShown() && a.findViewById(R.id.startText).isShown()));
        assertEquals("finished", Store.str(BackendServer.store().find("orderSchedules", "orderScheduleCode", "TS9002"), "state"));
    }

    /** A task that may be ended or taken on again (a reply's isend 4) shows 结束任务 and 再来一单 apart. */
    @Test
    public void taskDetailSetsItsTwoButtonsApart() throws Exception {
        Intent intent = TaskOrderDetailActivity.intentBuilder(RuntimeEnvironment.getApplication()).putExtra("taskOrderNumber", "TS9001");
        TaskOrderDetailActivity a = Robolectric.buildActivity(TaskOrderDetailActivity_.class, intent).setup().get();
        assertTrue(LoggedIn.until(() -> a.findViewById(R.id.finishText).isShown()));
        ((TaskOrderDetailFrg) a.getSupportFragmentManager().findFragmentById(R.id.content))
                .setData(new Gson().fromJson("{orderScheduleDTO:{isend:4}}", TaskOrderDetailFrg.TaskDetailResult.class));
        assertTrue(LoggedIn.until(() -> a.findViewById(R.id.startText).isShown()
                && a.findViewById(R.id.finish).getRight() < a.findViewById(R.id.start).getLeft()));
    }

    @Test
    public void tabOpensHistoryAndCustomerService() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        LoggedIn.tap(host.findViewById(R.id.historyOrder));
        assertEquals(HistoryOrderActivity_.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        LoggedIn.tap(host.findViewById(R.id.iv_kf));
        assertTrue(LoggedIn.until(() -> shadowOf(host).peekNextStartedActivity() != null));
        Intent kefu = shadowOf(host).getNextStartedActivity();
        assertEquals(KeFuActivity_.class.getName(), kefu.getComponent().getClassName());
        assertEquals(BackendServer.get().url() + "/static/kefu.html", kefu.getStringExtra("url"));
        assertEquals("1", BackendServer.lastReceived("custom.service.url.config.query").params.get("roleType"));
    }

    private static String text(androidx.fragment.app.Fragment f, int id) {
        return f.getView() == null ? null : ((TextView) f.getView().findViewById(id)).getText().toString();
    }
}
