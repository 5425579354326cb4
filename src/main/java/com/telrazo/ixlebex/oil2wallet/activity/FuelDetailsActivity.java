/*
 * Shows FuelDetailsFrg under a 燃料供应单详情 title, using the shared base_activity layout. The screen is
 * assembled in afterView after AndroidAnnotations binds the views.
 */
package com.telrazo.ixlebex.oil2wallet.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.oil2wallet.frg.FuelDetailsFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * 燃料供应单详情
 */
@EActivity(R.layout.base_activity)
public class FuelDetailsActivity extends BaseActivity {

    /**
     * Builds an intent for the generated FuelDetailsActivity_ subclass. It carries no extras, so
     * callers must attach any they need.
     */
    public static Intent intentBuilder(Context context) {
        return new FuelDetailsActivity_.IntentBuilder_(context).get();
    }

    /**
     * Called only after views are injected, which guarantees the title and content containers
     * exist before the replace calls refer to them.
     */
    @AfterViews
    public void afterView() {
        // One commit swaps title and content. The content container ID resolves through
        // com.ralmetra.R, not the app R.
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build("燃料供应单详情", true));
        transaction.replace(com.ralmetra.R.id.content, FuelDetailsFrg.build()).commit();
    }

}
