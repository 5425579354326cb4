/*
 * Shows an order's route by placing OrderRouteFrg under a title bar.
 */
package com.telrazo.ixlebex.me.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.order.frg.OrderRouteFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.base_activity)
public class CarLeaderOrderMapActivity extends BaseActivity {
    /**
     * Builds the Intent for the AndroidAnnotations-generated CarLeaderOrderMapActivity_. That
     * subclass is the one that must be started for afterView to run.
     */
    public static Intent intentBuilder(Context context) {
        return new CarLeaderOrderMapActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        setStatusBar();
        // Reuses OrderRouteFrg from the order package as the content. The content id is taken from
        // com.ralmetra.R.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.title, TitleFragment.build("运单轨迹", true));
        fragmentTransaction.replace(com.ralmetra.R.id.content, OrderRouteFrg.build());
        // The transaction is not added to the back stack, so a back press does not undo the two
        // replacements.
        fragmentTransaction.commit();
    }
}
