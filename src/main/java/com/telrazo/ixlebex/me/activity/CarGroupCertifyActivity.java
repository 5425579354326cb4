/*
 * Hosts the proof upload screen: once the views are bound it sets the status bar and commits one
 * transaction that adds the title fragment and the certify info fragment.
 */
package com.telrazo.ixlebex.me.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.me.frg.CarGroupCertifyInfoFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * Desc: (上传证明材料界面)
 */
@EActivity(R.layout.base_activity)
public class CarGroupCertifyActivity extends BaseActivity {
    @AfterViews
    public void afterView() {
        setStatusBar();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build("上传证明材料", true));
        transaction.replace(R.id.content, CarGroupCertifyInfoFrg.build());
        transaction.commit();
    }

    /**
     * Returns an intent for the generated subclass without extras; starting it is left to the
     * caller.
     */
    public static Intent intentBuilder(Context context){
        return new CarGroupCertifyActivity_.IntentBuilder_(context).get();
    }
}
