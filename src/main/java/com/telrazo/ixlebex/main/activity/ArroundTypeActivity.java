/*
 * Hosts ArroundTypeFrg under a title bar reading "选择分类" (choose category), and applies the status
 * bar styling after the fragment transaction is committed.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.community.ArroundTypeFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class ArroundTypeActivity extends BaseActivity {

    /**
     * Builds an intent through the AndroidAnnotations-generated subclass, which is the class that
     * actually gets started.
     */
    public static Intent intentBuilder(Context context){
        return new ArroundTypeActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView(){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build("选择分类",true));
        transaction.replace(R.id.content, ArroundTypeFrg.build());
        transaction.commit();
        setStatusBar();
    }
}
