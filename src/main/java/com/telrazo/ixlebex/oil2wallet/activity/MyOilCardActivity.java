/*
 * Shows OilWalletNewFrg under a 我的油卡 title, then calls BaseActivity's setStatusBar once the
 * fragment transaction is queued.
 */
package com.telrazo.ixlebex.oil2wallet.activity;

import android.content.Context;
import android.content.Intent;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.oil2wallet.frg.OilWalletNewFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * 我的油卡
 */
@EActivity(R.layout.base_activity)
public class MyOilCardActivity extends BaseActivity {

    /**
     * Returns an intent for the generated MyOilCardActivity_ with no extras attached.
     */
    public static Intent intentBuilder(Context context) {
        return new MyOilCardActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.title, TitleFragment.build("我的油卡", true))
                .replace(com.ralmetra.R.id.content, OilWalletNewFrg.build())
                .commit();
        // Runs right after commit, which is asynchronous, so the fragments may not be attached yet
        // when the status bar is set up.
        setStatusBar();
    }
}
