/*
 * Opens a screen that puts a fixed title fragment and a list fragment into their containers, using
 * a single transaction committed after the views are injected.
 */
package com.telrazo.ixlebex.me.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.me.frg.RepairCarListFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_repair_car_list)
public class RepairCarListActivity extends BaseActivity {
    public static Intent intentBuilder(Context context) {
        return new RepairCarListActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        // The status bar is styled before the fragments are added.
        setStatusBar();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.title, TitleFragment.build("补传证明材料", true));
        // The content container id is taken from com.ralmetra.R, not from the app's own R.
        ft.replace(com.ralmetra.R.id.content, RepairCarListFrg.build());
        ft.commit();
    }
}
