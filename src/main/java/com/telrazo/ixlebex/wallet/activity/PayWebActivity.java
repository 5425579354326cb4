/*
 * Shows a PayWebFrg under a TitleFragment whose title is taken from the launching Intent rather
 * than fixed in code.
 */
package com.telrazo.ixlebex.wallet.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.wallet.frg.PayWebFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.base_activity)
public class PayWebActivity extends BaseActivity {

    public static Intent intentBuilder(Context context){
        return new PayWebActivity_.IntentBuilder_(context).get();

    }

    @AfterViews
    public void afterView(){
        FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
        // intentBuilder adds no "title" extra, so the caller must put one on the Intent. Without
        // it getStringExtra returns null and that null is what TitleFragment.build receives.
        transaction.replace(R.id.title, TitleFragment.build(getIntent().getStringExtra("title"), true));
        transaction.replace(com.ralmetra.R.id.content, PayWebFrg.build());
        transaction.commit();
    }

}
