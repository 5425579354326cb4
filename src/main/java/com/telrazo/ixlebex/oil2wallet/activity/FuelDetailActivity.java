/*
 * Shows FuelDetailFrg under a 燃料供应单明细 title in the base_activity layout. afterView builds the
 * screen once AndroidAnnotations has injected the views.
 */
package com.telrazo.ixlebex.oil2wallet.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.oil2wallet.frg.FuelDetailFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * 燃料供应单明细
 */
@EActivity(R.layout.base_activity)
public class FuelDetailActivity extends BaseActivity {

    /**
     * Returns an intent aimed at the generated FuelDetailActivity_ with no extras, so callers add
     * any data themselves.
     */
    public static Intent intentBuilder(Context context) {
        return new FuelDetailActivity_.IntentBuilder_(context).get();
    }

    /**
     * Runs after view injection, so both containers already exist in the layout when the
     * transaction is built. Without them, the replace calls would have no view to attach into.
     */
    @AfterViews
    public void afterView() {
        // Both replacements share one commit. The content container ID is taken from com.ralmetra.R,
        // and it must exist in this layout.
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build("燃料供应单明细", true));
        transaction.replace(com.ralmetra.R.id.content, FuelDetailFrg.build()).commit();
    }

}
