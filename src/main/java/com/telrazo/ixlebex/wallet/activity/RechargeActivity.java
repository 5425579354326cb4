package com.telrazo.ixlebex.wallet.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.wallet.frg.RechargeFrg1;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * 充值: hosts RechargeFrg1. Opened from MyWalletFrg with the "wallet" extra; the add-card flow
 * comes back here (CLEAR_TOP | SINGLE_TOP) with a "bankcard" extra.
 */
@EActivity(R.layout.base_activity)
public class RechargeActivity extends BaseActivity {

    public static Intent intentBuilder(Context context) {
        return new RechargeActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        setStatusBar();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build("充值", true));
        transaction.replace(com.ralmetra.R.id.content, RechargeFrg1.build());
        transaction.commit();
    }

    /**
     * RechargeFrg1.onResume reads the new card from getIntent().
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * PayWebActivity (银联快捷支付) is started from this activity with request code 100 and sets
     * result 100 when the bank page returns: the recharge is over.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == 100) {
            finish();
        }
    }
}
