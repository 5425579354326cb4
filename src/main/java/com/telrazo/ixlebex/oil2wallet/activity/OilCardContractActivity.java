/*
 * Shows OilcardContractFrg under a 油卡使用协议 title in the base_activity layout. afterView performs
 * the setup once AndroidAnnotations has bound the views.
 */
package com.telrazo.ixlebex.oil2wallet.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.oil2wallet.frg.OilcardContractFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * 油卡协议
 */
@EActivity(R.layout.base_activity)
public class OilCardContractActivity extends BaseActivity {

    /**
     * Targets the generated OilCardContractActivity_ subclass and passes no extras, so any data
     * must be added by the caller.
     */
    public static Intent intentBuilder(Context context) {
        return new OilCardContractActivity_.IntentBuilder_(context).get();
    }

    /**
     * Runs after view injection, so R.id.title and the content container already exist when the
     * transaction refers to them.
     */
    @AfterViews
    public void afterView() {
        // Title and agreement content are replaced together. The content container ID is the
        // ralmetra one.
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build("油卡使用协议", true));
        transaction.replace(com.ralmetra.R.id.content, OilcardContractFrg.build()).commit();
    }

}
