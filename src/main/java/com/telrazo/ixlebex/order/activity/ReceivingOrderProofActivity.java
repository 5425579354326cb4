/*
 * Hosts GoodsInfoFrg in the content slot of a screen whose title frame is hidden, so the fragment
 * fills the visible page.
 */
package com.telrazo.ixlebex.order.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.ralmetra.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.source.frg.GoodsInfoFrg;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(com.telrazo.ixlebex.R.layout.activity_receiving_order_proof)
public class ReceivingOrderProofActivity extends BaseActivity {
    @ViewById
    FrameLayout titleLayout;

    /**
     * Stores the order number under the "orderNum" extra; this activity never reads it back
     * itself.
     */
    public static Intent intentBuilder(Context context, String orderNumber) {
        Intent intent = new ReceivingOrderProofActivity_.IntentBuilder_(context).get();
        intent.putExtra("orderNum", orderNumber);
        return intent;
    }

    @AfterViews
    public void afterView() {
        // The title frame is hidden before the status bar is set up, leaving only the fragment's
        // content on screen.
        titleLayout.setVisibility(View.GONE);
        setStatusBar();

        getSupportFragmentManager().beginTransaction().replace(R.id.content, GoodsInfoFrg.build()).commit();
    }
}
