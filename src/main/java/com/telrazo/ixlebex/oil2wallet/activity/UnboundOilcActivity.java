/*
 * Shows UnboundOilcFrg under a plain 油卡 title. Unlike OilCardListActivity, the title here has no
 * extra button.
 */
package com.telrazo.ixlebex.oil2wallet.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.oil2wallet.frg.UnboundOilcFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * 未绑定油卡
 */
@EActivity(R.layout.base_activity)
public class UnboundOilcActivity extends BaseActivity {

    /**
     * Returns an intent aimed at the generated UnboundOilcActivity_ subclass, without extras, so
     * callers supply any data themselves.
     */
    public static Intent intentBuilder(Context context) {
        return new UnboundOilcActivity_.IntentBuilder_(context).get();
    }

    /**
     * Runs after AndroidAnnotations binds the views, so the containers referenced in the
     * transaction are present.
     */
    @AfterViews
    public void afterView() {
        // Title and content share one commit. The content container ID comes from com.ralmetra.R.
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build("油卡", true));
        transaction.replace(com.ralmetra.R.id.content, UnboundOilcFrg.build()).commit();
    }
}
