/*
 * Builds a page from a TitleFragment titled "电子运输合同" and a PayContractFrg placed in the
 * base_activity containers, then applies the shared status bar setup.
 */
package com.telrazo.ixlebex.wallet.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.wallet.frg.PayContractFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.base_activity)
public class PayContractActivity extends BaseActivity {
    
    public static Intent intentBuilder(Context context){
        return new PayContractActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView(){
        FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build("电子运输合同", true));
        transaction.replace(com.ralmetra.R.id.content, PayContractFrg.build());
        transaction.commit();
        // commit only schedules the transaction, so the fragments are not attached yet when
        // setStatusBar runs.
        setStatusBar();
    }
    
    
}
