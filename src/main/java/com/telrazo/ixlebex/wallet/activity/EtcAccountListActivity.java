/*
 * Shows the ETC account detail list. Once views are bound, a TitleFragment headed ETC账户明细 goes
 * into the title slot of base_activity and EtcAccountFrg into the content slot, in one fragment
 * transaction.
 */
package com.telrazo.ixlebex.wallet.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.wallet.frg.EtcAccountFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.base_activity)//ETC账户明细
public class EtcAccountListActivity extends BaseActivity {

    /**
     * Uses EtcAccountListActivity_ so that the layout and afterView are applied on launch.
     */
    public static Intent intentBuilder(Context context) {
        return new EtcAccountListActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build("ETC账户明细", true));
        transaction.replace(com.ralmetra.R.id.content, EtcAccountFrg.build());
        // The content id comes from com.ralmetra.R, the title id from the app's R; both must be
        // present in base_activity.
        transaction.commit();
    }
}
