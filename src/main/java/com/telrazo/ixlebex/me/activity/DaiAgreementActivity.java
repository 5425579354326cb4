/*
 * Shows DaiAgreementFrg under a title bar, set up in one chained transaction.
 */
package com.telrazo.ixlebex.me.activity;

import android.content.Context;
import android.content.Intent;

import com.ralmetra.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.me.frg.DaiAgreementFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.base_activity)
public class DaiAgreementActivity extends BaseActivity {

    @AfterViews
    void afterView() {
        // R here is com.ralmetra.R, so the title id must be spelled out as com.telrazo.ixlebex.R.
        getSupportFragmentManager().beginTransaction().replace(com.telrazo.ixlebex.R.id.title, TitleFragment.build("委托代征代缴协议", true)).replace(R.id.content, DaiAgreementFrg.build()).commit();
        // commit() is asynchronous, so the fragments may not be attached yet when this runs.
        setStatusBar();
    }

    /**
     * Starts the AndroidAnnotations-generated DaiAgreementActivity_; starting this class directly
     * would skip afterView.
     */
    public static Intent intentBuilder(Context context) {
        return new DaiAgreementActivity_.IntentBuilder_(context).get();
    }

}
