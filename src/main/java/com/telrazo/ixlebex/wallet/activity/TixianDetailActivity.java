/*
 * Shows a TitleFragment titled "提现记录明细" above a TixianDetailFrg, both placed into base_activity
 * once views are bound.
 */
package com.telrazo.ixlebex.wallet.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.wallet.frg.TixianDetailFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.base_activity)
public class TixianDetailActivity extends BaseActivity {

    public static Intent intentBuilder(Context context){
        // The generated TixianDetailActivity_ builder is required for the layout to be set. The
        // returned Intent has no extras, so callers add any data themselves.
        return new TixianDetailActivity_.IntentBuilder_(context).get();
    }
    
    
    @AfterViews
    public void afterView(){
        FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.title,TitleFragment.build("提现记录明细",true));
        transaction.replace(com.ralmetra.R.id.content, TixianDetailFrg.build());
        transaction.commit();
    }
    
}
