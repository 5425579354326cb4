/*
 * Shows ZhuanOilcardFrg under a 转出到油卡 title, and keeps getIntent pointing at the latest delivered
 * intent.
 */
package com.telrazo.ixlebex.oil2wallet.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.oil2wallet.frg.ZhuanOilcardFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.base_activity)
public class ZhuanOilcardActivity extends BaseActivity {

    /**
     * Returns an intent for the generated ZhuanOilcardActivity_ with no extras.
     */
    public static Intent intentBuilder(Context context) {
        return new ZhuanOilcardActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        // Title and content are replaced in one transaction after view injection.
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build("转出到油卡", true));
        transaction.replace(com.ralmetra.R.id.content, ZhuanOilcardFrg.build()).commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Later getIntent calls return the newly delivered intent. The fragments are not rebuilt,
        // so they keep whatever they read earlier.
        setIntent(intent);
    }

}
