/*
 * Shows a TitleFragment titled "转账到银行卡" above a TransferPreFrg in the base_activity containers,
 * then applies the status bar setup.
 */
package com.telrazo.ixlebex.wallet.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.wallet.frg.TransferPreFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.base_activity)
public class TransferPreActivity extends BaseActivity {

    public static Intent intentBuilder(Context context){
        // Built through the generated TransferPreActivity_ class, which sets the layout and
        // invokes afterView. No extras are attached.
        return new TransferPreActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView(){
        FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build("转账到银行卡", true));
        transaction.replace(com.ralmetra.R.id.content, TransferPreFrg.build());
        transaction.commit();
        setStatusBar();
    }

}
