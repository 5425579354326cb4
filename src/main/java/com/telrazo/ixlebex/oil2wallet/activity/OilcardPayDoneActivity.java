/*
 * Shows OilcardPayDoneFrg under a 油卡消费 title. Leaving with back always reports result code 100 to
 * the starting activity.
 */
package com.telrazo.ixlebex.oil2wallet.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.oil2wallet.frg.OilcardPayDoneFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * 油卡消费完成
 */
@EActivity(R.layout.base_activity)
public class OilcardPayDoneActivity extends BaseActivity {

    /**
     * Returns an intent for the generated OilcardPayDoneActivity_ with no extras.
     */
    public static Intent intentBuilder(Context context) {
        return new OilcardPayDoneActivity_.IntentBuilder_(context).get();
    }

    /**
     * Builds title and content after view injection, so both containers already exist.
     */
    @AfterViews
    public void afterView() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build("油卡消费", true));
        transaction.replace(com.ralmetra.R.id.content, OilcardPayDoneFrg.build()).commit();
    }

    @Override
    public void onBackPressed() {
        // Result 100 is set before finish so a caller using startActivityForResult receives it.
        // super is not called, so back never goes through the default handling.
        setResult(100);
        finish();
    }

}
