package com.telrazo.ixlebex.me.frg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.me.activity.ReceiptHistoryActivity;
import com.telrazo.ixlebex.me.activity.ReceiptHistoryActivity_;
import com.telrazo.ixlebex.me.activity.SearchReceiptHistoryActivity_;
import com.telrazo.ixlebex.utl.BusProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.BackendServer;

/** CG-14: the collection records screen. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptHistoryFrgTest {

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /** The title's search button (heard over the bus by the hand-kept ReceiptHistoryFrg_) opens the record search. */
    @Test
    public void titleSearchOpensRecordSearch() throws Exception {
        LoggedIn.driver();
        Intent intent = ReceiptHistoryActivity.intentBuilder(RuntimeEnvironment.getApplication());
        ReceiptHistoryActivity activity = Robolectric.buildActivity(ReceiptHistoryActivity_.class, intent).setup().get();
        BusProvider.getInstance().post(new TitleFragment.TitleButton(R.drawable.nav_search, "搜索"));
        assertEquals(SearchReceiptHistoryActivity_.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
