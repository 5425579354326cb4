/*
 * Shows an account confirmation screen. After views are bound, it fills base_activity with a
 * TitleFragment reading 账户确认书 (account confirmation) and a ZhuanBankContractFrg, committed
 * together in one transaction.
 */
package com.telrazo.ixlebex.wallet.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.wallet.frg.ZhuanBankContractFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.base_activity)
public class ZhuanBankContractActivity extends BaseActivity {

    /**
     * Returns the launch intent from the generated ZhuanBankContractActivity_ builder; no extras
     * are needed because afterView reads none.
     */
    public static Intent intentBuilder(Context context) {
        return new ZhuanBankContractActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build("账户确认书", true));
        transaction.replace(R.id.content, ZhuanBankContractFrg.build());
        transaction.commit();
    }
}
