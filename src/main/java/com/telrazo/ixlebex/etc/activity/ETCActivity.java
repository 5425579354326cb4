/*
 * Hosts the ETC card screen. AndroidAnnotations inflates base_activity, then afterView places a
 * TitleFragment in the title container and ETCFrg in the content container in one transaction.
 */
package com.telrazo.ixlebex.etc.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.etc.frg.ETCFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.base_activity)
public class ETCActivity extends BaseActivity {

    public static Intent intentBuilder(Context context) {
        return new ETCActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build("ETC卡", true));
        // The content container id comes from com.ralmetra.R, not the app's own R.
        transaction.replace(com.ralmetra.R.id.content, ETCFrg.build());
        transaction.commit();
    }
}
