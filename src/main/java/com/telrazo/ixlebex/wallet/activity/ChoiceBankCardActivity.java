/*
 * Lets the user choose a bank card for withdrawal. The status bar is set first, then a
 * TitleFragment headed 选择提现银行卡 and ChoiceBankCardFrg fill the title and content slots of
 * base_activity.
 */
package com.telrazo.ixlebex.wallet.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.wallet.frg.ChoiceBankCardFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * 选择提现银行卡
 */
@EActivity(R.layout.base_activity)
public class ChoiceBankCardActivity extends BaseActivity {

    /**
     * Starts the activity through ChoiceBankCardActivity_, so the layout and afterView are
     * applied.
     */
    public static Intent intentBuilder(Context context) {
        return new ChoiceBankCardActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        setStatusBar();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build("选择提现银行卡", true));
        transaction.replace(com.ralmetra.R.id.content, ChoiceBankCardFrg.build());
        transaction.commit();
    }

    /**
     * Keeps getIntent pointing at the latest intent when a new one is delivered to this running
     * instance, instead of the one that created it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

}
