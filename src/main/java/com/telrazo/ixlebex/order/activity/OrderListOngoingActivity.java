/*
 * Shows the list of ongoing waybills. Once views are bound, one transaction puts a title fragment
 * in the title slot and OrderListOngoingFrg in the content slot, and replace swaps any fragments
 * already there.
 */
package com.telrazo.ixlebex.order.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.order.frg.OrderListOngoingFrg;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.AfterViews;

@EActivity(R.layout.activity_freight_detail)
public class OrderListOngoingActivity extends BaseActivity {
    /**
     * The returned intent carries no extras, so the list screen starts without any order-specific
     * input.
     */
    public static Intent intentBuilder(Context context) {
        return new OrderListOngoingActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build("进行中的运单", true));
        // The title id comes from the app's R, and the content id from com.ralmetra.R.
        transaction.replace(com.ralmetra.R.id.content, OrderListOngoingFrg.build());
        transaction.commit();
    }


}
