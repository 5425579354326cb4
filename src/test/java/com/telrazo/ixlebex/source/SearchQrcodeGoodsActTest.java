package com.telrazo.ixlebex.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.BackendServer;

/** Searching the goods of a scanned code (extras as InformationSourceActivity passes them). */
@RunWith(RobolectricTestRunner.class)
public class SearchQrcodeGoodsActTest {
    SearchQrcodeGoodsAct activity;
    EditText search;

    @Before
    public void setUp() throws Exception {
        LoggedIn.driver();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchQrcodeGoodsAct.class)
                .putExtra("qrcode", "C3001").putExtra("chanlName", "鲁运物流有限公司");
        activity = LoggedIn.opened(Robolectric.buildActivity(SearchQrcodeGoodsAct.class, intent)).setup().get();
        search = activity.findViewById(R.id.searchEt);
    }

    @After
    public void tearDown() {
        LoggedIn.closeOpened();
        BackendServer.stop();
    }

    /** A keyword finds the code's goods; a result opens its detail. */
    @Test
    public void keywordFindsGoods() throws Exception {
        search.setText("钢材");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = activity.findViewById(R.id.goodsRecyclerView);
        assertTrue(LoggedIn.until(() -> list.getAdapter() != null));
        assertEquals("钢材", BackendServer.lastReceived("stock.list.querybyqrcode").params.get("keyWord"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        LoggedIn.tap(list.findViewHolderForAdapterPosition(0).itemView);
        assertEquals("S5001", shadowOf(activity).getNextStartedActivity().getStringArrayListExtra("codeList").get(0));
    }

    /** A blank search is refused before anything is sent. */
    @Test
    public void blankSearchIsRefused() {
        search.setText("  ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索条件！", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertNull(BackendServer.lastReceived("stock.list.querybyqrcode"));
    }
}
