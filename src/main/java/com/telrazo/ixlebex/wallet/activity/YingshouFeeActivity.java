/*
 * Hosts a fee screen inside the shared base_activity layout. Once views are bound, it reads a
 * YingshouFeeTotal parcelable from the launching intent under the key "total". It then places a
 * TitleFragment titled with that record's tradeDate in R.id.title and a YingshouFeeFrg in
 * R.id.content, both in one transaction.
 */
package com.telrazo.ixlebex.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.wallet.bean.YingshouFeeTotal;
import com.telrazo.ixlebex.wallet.frg.YingshouFeeFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.base_activity)
public class YingshouFeeActivity extends BaseActivity {

    /**
     * Builds the launch intent through the generated YingshouFeeActivity_ builder. Callers still
     * have to add the "total" extra, because afterView reads total.tradeDate straight from it.
     */
    public static Intent intentBuilder(Context context) {
        return new YingshouFeeActivity_.IntentBuilder_(context).get();
    }

    @ViewById
    FrameLayout titleLayout;

    @AfterViews
    public void afterView() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        YingshouFeeTotal total = getIntent().getParcelableExtra("total");
        transaction.replace(R.id.title, TitleFragment.build(total.tradeDate, true));
        transaction.replace(R.id.content, YingshouFeeFrg.build());
        transaction.commit();
    }
}
