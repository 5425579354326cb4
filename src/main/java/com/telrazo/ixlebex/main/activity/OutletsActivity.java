/*
 * Shows the outlet-search screen by placing a back-enabled title and the outlet fragment into the
 * base layout's title and content slots once views are injected.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.me.frg.OutletsFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * 查找网点
 */
@EActivity(R.layout.activity_base)
public class OutletsActivity extends BaseActivity{

    /**
     * Both fields are filled and used only in afterView. A transaction can be committed once, so
     * any later fragment change needs a fresh beginTransaction.
     */
    FragmentManager fm;
    FragmentTransaction ft;

    public static Intent intentBuilder(Context context) {
        return new OutletsActivity_.IntentBuilder_(context).get();
    }



    @AfterViews
    public void afterView(){
        fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.title, TitleFragment.build("查找网点",true));
        ft.replace(R.id.content, OutletsFrg.build());
        ft.commit();
    }
}
