/*
 * Shows OilOrderListFrg under a 油气订单 title in the shared base_activity layout, set up in afterView
 * after view injection.
 */
package com.telrazo.ixlebex.oil2wallet.activity;

import android.content.Context;
import android.content.Intent;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.oil2wallet.frg.OilOrderListFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * 油气订单
 */
@EActivity(R.layout.base_activity)
public class OilOrderListActivity extends BaseActivity {

    /**
     * Targets the generated OilOrderListActivity_ subclass and attaches no extras, so callers add
     * any they need.
     */
    public static Intent intentBuilder(Context context) {
        return new OilOrderListActivity_.IntentBuilder_(context).get();
    }

    /**
     * A single chained transaction sets title and content. The content ID is the ralmetra one.
     */
    @AfterViews
    public void afterView() {
        getSupportFragmentManager().beginTransaction().replace(R.id.title, TitleFragment.build("油气订单", true)).replace(com.ralmetra.R.id.content, OilOrderListFrg.build()).commit();
    }

}
