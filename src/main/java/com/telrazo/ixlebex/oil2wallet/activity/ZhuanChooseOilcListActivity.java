/*
 * Shows ZhuanChooseOilcListFrg under a 选择油卡 title in base_activity. afterView builds the screen
 * after the views are bound.
 */
package com.telrazo.ixlebex.oil2wallet.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.oil2wallet.frg.ZhuanChooseOilcListFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.base_activity)
public class ZhuanChooseOilcListActivity extends BaseActivity {

    /**
     * Targets the generated ZhuanChooseOilcListActivity_ subclass and attaches no extras, so
     * callers add whatever the screen needs.
     */
    public static Intent intentBuilder(Context context) {
        return new ZhuanChooseOilcListActivity_.IntentBuilder_(context).get();
    }

    /**
     * Runs after view injection, so the title and content containers exist before the transaction
     * uses them.
     */
    @AfterViews
    public void afterView() {
        // Title and card list are replaced together. The content ID is the ralmetra one.
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build("选择油卡", true));
        transaction.replace(com.ralmetra.R.id.content, ZhuanChooseOilcListFrg.build()).commit();
    }

}
