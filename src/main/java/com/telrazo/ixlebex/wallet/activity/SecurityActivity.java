/*
 * Shows a TitleFragment titled "支付安全" above a SecurityFrg in the base_activity containers, then
 * applies the status bar setup.
 */
package com.telrazo.ixlebex.wallet.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.wallet.frg.SecurityFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.base_activity)
public class SecurityActivity extends BaseActivity {
    /**
     * Uses the generated SecurityActivity_ builder so the layout is set and afterView runs. No
     * extras are attached.
     */
    public static Intent intentBuilder(Context context){
        return new SecurityActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView(){
        FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build("支付安全", true));
        transaction.replace(com.ralmetra.R.id.content, SecurityFrg.build());
        transaction.commit();
        setStatusBar();
    }


}
