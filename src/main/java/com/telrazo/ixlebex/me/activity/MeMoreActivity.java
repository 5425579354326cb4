/*
 * Hosts the "更多" (more) page: MeMoreFrg as content under a TitleFragment bar in activity_base,
 * with the status bar set after the fragment transaction.
 */
package com.telrazo.ixlebex.me.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.me.frg.MeMoreFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class MeMoreActivity extends BaseActivity {

    public static Intent intentBuilder(Context context) {
        return new MeMoreActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build("更多", true));
        transaction.replace(com.ralmetra.R.id.content, MeMoreFrg.build());
        // commit schedules the transaction, so the fragments may not be attached yet when
        // setStatusBar runs.
        transaction.commit();

        setStatusBar();
    }
}
