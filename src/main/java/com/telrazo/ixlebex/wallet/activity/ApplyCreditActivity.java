/*
 * Shows the credit-account application screen. Once views are bound, a TitleFragment headed 信用账户
 * goes into the title slot of base_activity and ApplyCreditFrg goes into the content slot, in one
 * fragment transaction.
 */
package com.telrazo.ixlebex.wallet.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.wallet.frg.ApplyCreditFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.base_activity)//申请信用账户
public class ApplyCreditActivity extends BaseActivity {

    /**
     * Routes through ApplyCreditActivity_, so the layout and afterView are applied when the
     * activity starts.
     */
    public static Intent intentBuilder(Context context) {
        return new ApplyCreditActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build("信用账户", true));
        transaction.replace(com.ralmetra.R.id.content, ApplyCreditFrg.build());
        // The commit is queued, so the fragments attach after afterView returns.
        transaction.commit();
    }

}
