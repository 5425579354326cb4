/*
 * Shows OilOrderDetailsFrg under a 订单详情 title. Leaving with back always reports result code 101 to
 * the starting activity.
 */
package com.telrazo.ixlebex.oil2wallet.activity;

import android.content.Context;
import android.content.Intent;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.oil2wallet.frg.OilOrderDetailsFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * 订单详情
 */
@EActivity(R.layout.base_activity)
public class OilOrderDetailsActivity extends BaseActivity {

    /**
     * Returns an intent for the generated OilOrderDetailsActivity_ with no extras.
     */
    public static Intent intentBuilder(Context context) {
        return new OilOrderDetailsActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        getSupportFragmentManager().beginTransaction().replace(R.id.title, TitleFragment.build("订单详情", true)).replace(com.ralmetra.R.id.content, OilOrderDetailsFrg.build()).commit();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back always finishes with result 101 and never
        // pops a fragment back stack first. A caller using startActivityForResult sees 101 rather
        // than RESULT_CANCELED.
        getActivity().setResult(101);
        getActivity().finish();
    }

}
