/*
 * Builds the about page by placing a title fragment and AboutUsFrg2 into the base layout, then
 * applies the status bar setup. The title container id comes from com.telrazo.ixlebex R and the
 * content id from com.ralmetra R.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.me.frg.AboutUsFrg2;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class AboutUsActivity extends BaseActivity{
    public static Intent intentBuilder(Context context) {
        return new AboutUsActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build("关于司机宝", true));
        transaction.replace(com.ralmetra.R.id.content,  AboutUsFrg2.build());
        transaction.commit();
        // commit only schedules the transaction, so the fragments may not be attached yet when
        // setStatusBar runs.
        setStatusBar();
    }
}
