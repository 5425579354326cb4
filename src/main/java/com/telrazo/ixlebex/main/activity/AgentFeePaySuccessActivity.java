/*
 * Hosts the payment-success screen: afterView puts a TitleFragment titled "支付成功" and an
 * AgentFeePaySuccessFrg into activity_base's title and content containers in one transaction.
 */
package com.telrazo.ixlebex.main.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.source.frg.AgentFeePaySuccessFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@SuppressLint("Registered")
@EActivity(R.layout.activity_base)
public class AgentFeePaySuccessActivity extends BaseActivity {

    /**
     * Callers must start the AndroidAnnotations subclass this returns, since it is the class that
     * applies the layout and calls afterView.
     */
    public static Intent intentBuilder(Context context) {
        return AgentFeePaySuccessActivity_.intent(context).get();
    }

    @AfterViews
    public void afterView() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.title,  TitleFragment.build("支付成功",true));
        transaction.replace(R.id.content, AgentFeePaySuccessFrg.build());
        transaction.commit();
    }

}
