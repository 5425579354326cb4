/*
 * Shows a TitleFragment titled "账户明细" above a WalletLogFrg, placed into base_activity after
 * injection, and then sets up the status bar.
 */
package com.telrazo.ixlebex.wallet.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.wallet.frg.WalletLogFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.base_activity)
public class WalletLogActivity extends BaseActivity{

    public static Intent intentBuilder(Context context){
        return new WalletLogActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView(){
        FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build("账户明细", true));
        transaction.replace(com.ralmetra.R.id.content, WalletLogFrg.build());
        transaction.commit();
        // Runs after commit, which is asynchronous, so the fragment views do not exist yet at this
        // point.
        setStatusBar();

    }

    
   
    
}
