package com.telrazo.ixlebex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.BackendServer;

/** The goods a scanned company QR code leads to (extras as ResultActivity passes them). */
@RunWith(RobolectricTestRunner.class)
public class InformationSourceActivityTest {
    @Before
    public void setUp() throws Exception {
        LoggedIn.driver();
    }

    @After
    public void tearDown() {
        LoggedIn.closeOpened();
        BackendServer.stop();
    }

    static InformationSourceActivity open(String code, int bizType) {
        Intent intent = InformationSourceActivity.intentBuilder(RuntimeEnvironment.getApplication())
                .putExtra("contents", code).putExtra("bizType", bizType);
        InformationSourceActivity activity = LoggedIn.opened(Robolectric.buildActivity(InformationSourceActivity_.class, intent)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The company's goods are listed under its name (a group's under the group's); a row opens the detail through the channel. */
    @Test
    public void companyGoodsOpenThroughChannel() throws Exception {
        InformationSourceActivity activity = open("C3001", 1);
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.sourceList)).getRefreshableView();
        assertTrue(LoggedIn.until(() -> list.getAdapter().getCount() > 1));
        assertEquals("C3001", BackendServer.lastReceived("stock.list.querybyqrcode").params.get("qrcode"));
        assertEquals("鲁运物流有限公司", ((TextView) activity.findViewById(R.id.headTv)).getText().toString());
        assertEquals("点击货源查看详情", ((TextView) ((ViewGroup) activity.findViewById(R.id.hintLv)).getChildAt(0)).getText().toString()); // not 暂无货源 over the goods

        list.performItemClick(null, 1, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(SourceDetailActivity2_.class.getName(), detail.getComponent().getClassName());
        assertEquals("CH" + detail.getStringArrayListExtra("codeList").get(0), detail.getStringArrayListExtra("channelStockCodes").get(0));

        InformationSourceActivity group = open("G4001", 2); // a group's code: its goods under the group's name
        assertTrue(LoggedIn.until(() -> "鲁运物流车队".equals(((TextView) group.findViewById(R.id.headTv)).getText().toString())));
    }

    /** Opened without a network, the list still loads by a pull-down once the network is back. */
    @Test
    public void openedOfflineLoadsOnPullDownOnceOnline() throws Exception {
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = net.getActiveNetworkInfo();
        shadowOf(net).setActiveNetworkInfo(null);
        InformationSourceActivity activity = open("C3001", 1);
        assertEquals("没有网络连接", LoggedIn.toast());

        shadowOf(net).setActiveNetworkInfo(online);
        PullToRefreshListView pull = activity.findViewById(R.id.sourceList);
        LoggedIn.drag(pull, pull.getHeight() / 2f);
        assertTrue(LoggedIn.until(() -> pull.getRefreshableView().getAdapter() != null && pull.getRefreshableView().getAdapter().getCount() > 1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hintLv).getVisibility());
    }

    /** An expired code (bizType 7) shows the expired notice instead of goods. */
    @Test
    public void expiredCodeShowsNotice() {
        InformationSourceActivity activity = open("C3001", 7);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.errorLv).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.sourceList).getVisibility());
    }
}
