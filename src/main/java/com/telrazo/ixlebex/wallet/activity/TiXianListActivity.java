/*
 * Shows TixianListFrg under a TitleFragment titled "提现记录". TiXianActivity opens this screen when
 * its title button is clicked.
 */
package com.telrazo.ixlebex.wallet.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.wallet.frg.TixianListFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.base_activity)
public class TiXianListActivity extends BaseActivity {
    public static Intent intentBuilder(Context context){

        // Built via the generated TiXianListActivity_ class so injection and afterView run. The
        // Intent carries no extras.
        return new TiXianListActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView(){
        FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build("提现记录", true));
        transaction.replace(com.ralmetra.R.id.content, TixianListFrg.build());
        transaction.commit();
    }


}
