/*
 * Shows the pay-password check screen. After views are bound, a TitleFragment headed 验证支付密码 and
 * CheckPayPwdFrg are put into the title and content slots of base_activity, and then the status
 * bar is set.
 */
package com.telrazo.ixlebex.wallet.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.wallet.frg.CheckPayPwdFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * 验证支付密码
 */
@EActivity(R.layout.base_activity)//支付密码
public class CheckPayActivity extends BaseActivity {

    /**
     * Launches through CheckPayActivity_, which applies the layout and calls afterView.
     */
    public static Intent intentBuilder(Context context) {
        return new CheckPayActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build("验证支付密码", true));
        transaction.replace(com.ralmetra.R.id.content, CheckPayPwdFrg.build());
        transaction.commit();
        // Runs right after commit is queued, before the fragments are attached.
        setStatusBar();
    }
}
