/*
 * Shows the order history and route screen. Once views are bound, it hides the layout's title
 * frame, applies the base status-bar setup and places OrderHistoryAndRouteFrg in the content
 * container with a single replace.
 */
package com.telrazo.ixlebex.order.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.ralmetra.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.order.frg.OrderHistoryAndRouteFrg;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.AfterViews;

@EActivity(com.telrazo.ixlebex.R.layout.activity_order_history)
public class OrderHistoryActivity extends BaseActivity {
    @ViewById
    FrameLayout titleFrame;

    /**
     * The returned intent carries no extras; callers such as the order detail screen add
     * "orderNumber" and "freightRates" to it themselves.
     */
    public static Intent intentBuilder(Context context) {
        return new OrderHistoryActivity_.IntentBuilder_(context).get();
    }


    @AfterViews
    public void afterView() {
        titleFrame.setVisibility(View.GONE);
        setStatusBar();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // R here is com.ralmetra.R, so this content id resolves from that package.
        fragmentTransaction.replace(R.id.content, OrderHistoryAndRouteFrg.build());
        fragmentTransaction.commit();
    }

}
