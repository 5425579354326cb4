/*
 * Shows the currently idle vehicles: IdleCarFrg as content under a TitleFragment bar titled
 * "当前空闲车辆" in activity_base.
 */
package com.telrazo.ixlebex.me.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.me.frg.IdleCarFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class IdleCarActivity extends BaseActivity {
    public static Intent intentBuilder(Context context) {
        // Returns an intent for the generated IdleCarActivity_ subclass, which holds the
        // annotation-wired code.
        return new IdleCarActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        setStatusBar();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build("当前空闲车辆", true));
        // This content ID comes from com.ralmetra.R, not from the app's R.
        transaction.replace(com.ralmetra.R.id.content, IdleCarFrg.build());
        transaction.commit();
    }
}
