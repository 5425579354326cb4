/*
 * Shows a TitleFragment titled "付款成功" above a PaySuccessFrg, and replaces the system back
 * behaviour so that leaving reports a fixed result code.
 */
package com.telrazo.ixlebex.wallet.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.wallet.frg.PaySuccessFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.base_activity)
public class PaySuccessActivity extends BaseActivity {

    public static Intent intentBuilder(Context context){
        return new PaySuccessActivity_.IntentBuilder_(context).get();
    }


    @AfterViews
    public void afterView(){
        FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build("付款成功", true));
        transaction.replace(com.ralmetra.R.id.content, PaySuccessFrg.build());
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        setResult(100);
        finish();
    }

}
