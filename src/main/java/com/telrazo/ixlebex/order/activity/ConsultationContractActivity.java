/*
 * Contract screen for a consultation: a back-enabled title fragment above
 * ConsultataionContractFrg, both placed in one transaction.
 */
package com.telrazo.ixlebex.order.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.order.frg.ConsultataionContractFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_consulation_contract)
public class ConsultationContractActivity extends BaseActivity {

    @AfterViews
    public void afterView(){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build("合同",true));
        transaction.replace(R.id.content, ConsultataionContractFrg.build());
        transaction.commit();
    }

    public static Intent intentBuilder(Context context) {
        // Callers use this Intent to start the activity rather than naming the class directly.
        return new ConsultationContractActivity_.IntentBuilder_(context).get();
    }
}
