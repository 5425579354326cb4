/*
 * Shows the fleet member list: the shared activity_base layout gets a TitleFragment bar titled
 * "车队成员列表" and HistoryDriverListFrg as its content.
 */
package com.telrazo.ixlebex.me.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.me.frg.HistoryDriverListFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * 车队成员列表
 */
@EActivity(R.layout.activity_base)
public class HistoryDriverListActivity extends BaseActivity {
    /**
     * Returns an intent for the generated HistoryDriverListActivity_ subclass, which holds the
     * annotation-wired code.
     */
    public static Intent intentBuilder(Context context) {
        return new HistoryDriverListActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        setStatusBar();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build("车队成员列表", true));
        // The content container ID comes from com.ralmetra.R, while the layout and title IDs come
        // from the app's own R.
        transaction.replace(com.ralmetra.R.id.content, HistoryDriverListFrg.build());
        transaction.commit();
    }
}
