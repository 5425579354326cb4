/*
 * Hosts the "我收到的赞" list: afterView puts a TitleFragment and an ApproveFrg into the base layout's
 * title and content containers and then sets the status bar.
 */
package com.telrazo.ixlebex.main.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.community.ApproveFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@SuppressLint("Registered")
@EActivity(R.layout.activity_base)
public class ApproveActivity extends BaseActivity {

    /**
     * Returns an intent for the AndroidAnnotations subclass, which is the class that runs
     * afterView.
     */
    public static Intent intentBuilder(Context context) {
        return ApproveActivity_.intent(context).get();
    }

    @AfterViews
    public void afterView() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.title,  TitleFragment.build("我收到的赞",true));
        transaction.replace(R.id.content, ApproveFrg.build());
        transaction.commit();
        // Runs right after commit, which is asynchronous, so the status bar is set before the
        // fragments' views are attached.
        setStatusBar();
    }
}
