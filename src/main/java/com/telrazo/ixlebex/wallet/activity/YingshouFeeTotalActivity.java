/*
 * Shows a PaymentDetailFrg in the shared base_activity layout with the title area hidden. After
 * views are bound, it sets titleLayout to GONE and commits one transaction that places the
 * fragment in R.id.content.
 */
package com.telrazo.ixlebex.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.ralmetra.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.wallet.frg.PaymentDetailFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.base_activity)
public class YingshouFeeTotalActivity extends BaseActivity {


    public static Intent intentBuilder(Context context) {
        return new YingshouFeeTotalActivity_.IntentBuilder_(context).get();
    }

    @ViewById
    FrameLayout titleLayout;

    @AfterViews
    public void afterView() {
        // GONE rather than INVISIBLE, so the empty title strip takes no space; no TitleFragment is
        // added on this screen.
        titleLayout.setVisibility(View.GONE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content, PaymentDetailFrg.build());
        transaction.commit();
    }

}
