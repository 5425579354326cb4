/*
 * Shows a TitleFragment titled "详细" above a WalletLogDetailFrg after setting up the status bar.
 * The content fragment is built with no arguments, so this activity passes it no data.
 */
package com.telrazo.ixlebex.wallet.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.wallet.bean.WalletLog;
import com.telrazo.ixlebex.wallet.frg.WalletLogDetailFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.base_activity)
public class WalletLogDetailActivity extends BaseActivity {

    public static Intent intentBuilder(Context context){
        // The generated WalletLogDetailActivity_ builder is needed for layout injection. The
        // Intent it returns carries no extras.
        return new WalletLogDetailActivity_.IntentBuilder_(context).get();
    }

    WalletLog walletLog;

    @AfterViews
    public void afterView(){
        setStatusBar();
        FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.title,TitleFragment.build("详细",true));
        transaction.replace(com.ralmetra.R.id.content,WalletLogDetailFrg.build());
        transaction.commit();
       
        

    }



}
