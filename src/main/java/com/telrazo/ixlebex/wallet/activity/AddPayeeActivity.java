/*
 * Shows the add-payee screen in base_activity. A TitleFragment headed 添加收款人 fills the title slot
 * and AddPayeeFrg fills the content slot, both in one transaction after the status bar is set.
 */
package com.telrazo.ixlebex.wallet.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.wallet.frg.AddPayeeFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * 添加收款人
 */
@EActivity(R.layout.base_activity)//收款人
public class AddPayeeActivity extends BaseActivity {
    /**
     * Goes through AddPayeeActivity_ so that the layout and afterView are applied on launch.
     */
    public static Intent intentBuilder(Context context) {
        return new AddPayeeActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        setStatusBar();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build("添加收款人", true));
        // The content id comes from com.ralmetra.R while the title id comes from the app's R; both
        // must exist in base_activity or replace fails.
        transaction.replace(com.ralmetra.R.id.content, AddPayeeFrg.build());
        transaction.commit();
    }

}
