package com.telrazo.ixlebex.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrazo.ixlebex.LoggedIn;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.Complain;
import com.telrazo.ixlebex.source.frg.SourceComplainNewFrg;
import com.telrazo.ixlebex.source.frg.SourceComplainedNewFrg;
import com.telrazo.ixlebex.utl.BusProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.BackendServer;

/** Rating a goods source (extras as GoodsDetailV4Frg.complaintEvent passes them). */
@RunWith(RobolectricTestRunner.class)
public class ComplaintSourceActivityTest {
    @Before
    public void setUp() throws Exception {
        LoggedIn.driver();
    }

    @After
    public void tearDown() {
        LoggedIn.closeOpened();
        BackendServer.stop();
    }

    static ComplaintSourceActivity open() throws Exception {
        Complain complain = new Complain();
        complain.cmpnyName = "鲁运物流有限公司";
        complain.cmpnyCode = "C3001";
        complain.stockCode = "S5001";
        Intent intent = ComplaintSourceActivity.intentBuilder(RuntimeEnvironment.getApplication()).putExtra("complain", complain);
        ComplaintSourceActivity activity = LoggedIn.opened(Robolectric.buildActivity(ComplaintSourceActivity_.class, intent)).setup().get();
        assertTrue(LoggedIn.until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content) != null));
        return activity;
    }

    /** No rating yet: the form asks for stars, sends the rating with the reason ticked, and the rating is then shown read-only
     *  with its unlit stars. */
    @Test
    public void ratingIsSentOnceStarsAreChosen() throws Exception {
        ComplaintSourceActivity activity = open();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof SourceComplainNewFrg);
        BusProvider.getInstance().post(new TitleFragment.TitleButton("匿名提交"));
        assertEquals("您还没有选择星级！", LoggedIn.toast());

        ImageView star = activity.findViewById(R.id.image4);
        assertTrue(star.getDrawable() != null && star.getWidth() > 0); // the user sees the star to tap
        LoggedIn.tap(star);
        View reason = ((GridView) activity.findViewById(R.id.gv_reason)).getChildAt(1);
        LoggedIn.tap(reason);
        assertTrue(LoggedIn.until(() -> reason.findViewById(R.id.choice).isSelected())); // its tick shows
        BusProvider.getInstance().post(new TitleFragment.TitleButton("匿名提交"));
        assertTrue(LoggedIn.until(() -> "感谢您的评价！".equals(LoggedIn.toast())));
        assertEquals("4", BackendServer.lastReceived("/goodsInfo/info_report").params.get("stockGrade"));
        assertEquals("1", BackendServer.lastReceived("/goodsInfo/info_report").params.get("reasonTypes"));

        ComplaintSourceActivity shown = open();
        assertTrue(shown.getSupportFragmentManager().findFragmentById(R.id.content) instanceof SourceComplainedNewFrg);
        assertEquals("1,结算及时", ((TextView) shown.findViewById(R.id.reason)).getText().toString()); // the 4-star reason ticked
        ImageView unlit = shown.findViewById(R.id.image5);
        assertTrue(unlit.getWidth() > 0); // the fifth star shows, unlit
        assertEquals(R.drawable.comment_gray, shadowOf(unlit.getDrawable()).getCreatedFromResId());
    }
}
