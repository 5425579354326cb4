package com.telrazo.ixlebex.me.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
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

/** The collection records screen. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptHistoryFrgTest {

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /** A collected record offers no 重新收款; a failed one to an account (transferType 1) does. */
    @Test
    public void onlyAFailedRecordOffersCollectingAgain() throws Exception {
        LoggedIn.driver();
        for (int state = 1; state <= 2; state++) {
            JsonObject r = new JsonObject();
            r.addProperty("_owner", "U1001");
            r.addProperty("batchNo", "PB00" + state);
            r.addProperty("money", "1200.00");
            r.addProperty("orderCount", 2);
            r.addProperty("transferType", 1);
            r.addProperty("recipientState", state);
            BackendServer.store().insert("collection.record", r);
        }
        Intent intent = ReceiptHistoryActivity.intentBuilder(RuntimeEnvironment.getApplication());
        ReceiptHistoryActivity activity = Robolectric.buildActivity(ReceiptHistoryActivity_.class, intent).setup().get();
        ReceiptHistoryFrg frg = (ReceiptHistoryFrg) activity.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(LoggedIn.until(() -> frg.recyclerView.getChildCount() == 2));
        for (int i = 0; i < 2; i++) {
            View row = frg.recyclerView.getChildAt(i);
            boolean failed = "PB002".equals(((TextView) row.findViewById(R.id.patchNoTv)).getText().toString());
            assertEquals(failed ? View.VISIBLE : View.GONE, row.findViewById(R.id.transAgainTv).getVisibility());
        }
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
