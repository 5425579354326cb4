/*
 * Shows OilWalletLogFrg under a 消费明细 title in base_activity. The setup in afterView runs after
 * AndroidAnnotations has bound the views.
 */
package com.telrazo.ixlebex.oil2wallet.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.oil2wallet.frg.OilWalletLogFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * 消费明细
 */
@EActivity(R.layout.base_activity)
public class OilWalletLogActivity extends BaseActivity {

    /**
     * Builds an intent for the generated OilWalletLogActivity_ subclass. No extras are attached,
     * so callers must add any themselves.
     */
    public static Intent intentBuilder(Context context) {
        return new OilWalletLogActivity_.IntentBuilder_(context).get();
    }

    /**
     * Runs only after view injection, so the title and content containers are present when they
     * are replaced.
     */
    @AfterViews
    public void afterView() {
        // Title and log list are replaced in one commit. The content container ID is taken from
        // com.ralmetra.R.
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build("消费明细", true));
        transaction.replace(com.ralmetra.R.id.content, OilWalletLogFrg.build()).commit();
    }

}
