/*
 * Presents the change-login-password screen: a back-enabled title and the password fragment go
 * into the base layout's two slots, then the status bar is set.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.me.frg.RevisePwdFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * 修改登录密码
 */
@EActivity(R.layout.activity_base)
public class RevisePwdActivity extends BaseActivity{

    public static Intent intentBuilder(Context context) {
        return new RevisePwdActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView(){
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.title, TitleFragment.build("修改登录密码",true));
        fragmentTransaction.replace(R.id.content, RevisePwdFrg.build());
        fragmentTransaction.commit();
        // commit only schedules the fragment swap, so this status-bar call runs before the
        // fragments are actually attached.
        setStatusBar();
    }
}
