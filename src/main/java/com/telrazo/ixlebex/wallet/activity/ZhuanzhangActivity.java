/*
 * Opens the transfer-to-bank-card screen (转账到银行卡). After views are bound, it commits a
 * TitleFragment and a ZhuanzhangFrg into the title and content areas of base_activity, then
 * applies setStatusBar.
 */
package com.telrazo.ixlebex.wallet.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.wallet.frg.ZhuanzhangFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.base_activity)
public class ZhuanzhangActivity extends BaseActivity {

    public static Intent intentBuilder(Context context) {
        return new ZhuanzhangActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build("转账到银行卡", true));
        transaction.replace(R.id.content, ZhuanzhangFrg.build());
        transaction.commit();
        // Runs right after commit; commit only schedules the transaction, so this call does not
        // wait for the fragments to attach.
        setStatusBar();
    }
}
