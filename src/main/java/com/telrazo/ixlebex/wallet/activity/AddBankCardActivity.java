/*
 * Shows the add-bank-card screen inside the shared base_activity layout. Once views are bound, a
 * single fragment transaction puts a TitleFragment headed 添加银行卡 into the title slot and
 * AddBankCardFrg into the content slot.
 */
package com.telrazo.ixlebex.wallet.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.wallet.frg.AddBankCardFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * 添加银行卡
 */
@EActivity(R.layout.base_activity)//银行卡
public class AddBankCardActivity extends BaseActivity {

    /**
     * Targets AddBankCardActivity_, the AndroidAnnotations subclass that applies the layout and
     * calls afterView; starting the plain class would skip both.
     */
    public static Intent intentBuilder(Context context) {
        return new AddBankCardActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build("添加银行卡", true));
        transaction.replace(com.ralmetra.R.id.content, AddBankCardFrg.build());
        transaction.commit();
        // commit is asynchronous, so the fragments are not yet attached when the status bar is
        // set.
        setStatusBar();
    }

}
