package com.telrazo.ixlebex.etc.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.ETCBean;
import com.telrazo.ixlebex.etc.activity.ETCActivity_;
import com.telrazo.ixlebex.etc.activity.ETCCardListActivity_;
import com.telrazo.ixlebex.main.activity.OutletsActivity_;
import com.telrazo.ixlebex.me.frg.OutletsFrg;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import stub.server.BackendServer;

/** The ETC screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EtcTest {

    private ActivityController<?> screen;

    @Before
    public void setUp() throws Exception {
        LoggedIn.driver();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
        if (screen != null) screen.pause().stop().destroy();
    }

    @SuppressWarnings("unchecked")
    private <T> T open(Class<? extends Activity> activity) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), activity);
        FragmentActivity a = (FragmentActivity) (screen = Robolectric.buildActivity(activity, intent).setup()).get();
        return (T) a.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    // The ETC home counts the driver's ETC cards and lists them.
    @Test
    public void etcHomeCountsAndListsCards() throws Exception {
        ETCFrg frg = open(ETCActivity_.class);
        assertTrue(LoggedIn.until(() -> "1张".equals(frg.tvJine.getText().toString())));
        frg.detailsRow();
        Intent next = shadowOf(frg.getActivity()).getNextStartedActivity();
        assertEquals(ETCCardListActivity_.class.getName(), next.getComponent().getClassName());
        List<ETCBean> cards = next.getParcelableArrayListExtra("etcList");
        assertEquals("3701000011112222", cards.get(0).etccardnumber);
    }

    // ETC service sites near the location fix are listed, the nearest first.
    @Test
    public void etcSitesNearTheFixAreListed() throws Exception {
        OutletsFrg frg = open(OutletsActivity_.class);
        // the fix the AMap LocationService broadcasts (AMap itself can't run on a JVM)
        Intent fix = new Intent("com.ixlebex.location.MyLocation").putExtra("locationType", "amap")
                .putExtra("location", "{\"latitude_d\":36.67,\"longitude_d\":117.0}");
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(fix);
        ListView list = ((PullToRefreshListView) frg.getView().findViewById(R.id.etc_listView)).getRefreshableView();
        assertTrue(LoggedIn.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount()));
        assertEquals("36.67", BackendServer.lastReceived("etc.business.site.query").params.get("latitude"));
        assertTrue(LoggedIn.until(() -> list.getChildAt(list.getHeaderViewsCount()) != null));
        assertEquals("4.60km", ((TextView) list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.distanceText)).getText().toString());
        list.performItemClick(null, 1, 0); // the first site after the list's header row
        Intent next = shadowOf(frg.getActivity()).getNextStartedActivity();
        assertEquals("济南高速ETC服务网点", next.getStringExtra("content"));
    }
}
