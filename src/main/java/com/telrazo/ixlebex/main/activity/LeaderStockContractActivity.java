/*
 * Shows the contract screen. When views are ready, it commits a 查看合同 title with a back button and
 * the contract fragment in one transaction. The title id is from this app's R, the content id from
 * com.ralmetra.R, and the fragment is built with no arguments.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.source.frg.LeaderStockContractFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class LeaderStockContractActivity extends BaseActivity {
    public static Intent intentBuilder(Context context) { return new LeaderStockContractActivity_.IntentBuilder_(context).get(); }
    @AfterViews
    public void afterView(){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.title, TitleFragment.build("查看合同",true));
        ft.replace(com.ralmetra.R.id.content, LeaderStockContractFrg.build());
        ft.commit();
    }
}
