/*
 * Hosts a finished-transfer screen. AndroidAnnotations inflates a shared layout. afterView then
 * fills the title slot with a TitleFragment and the content slot with ZhuanOilcardDoneFrg.
 * Pressing back closes the screen with result code 100.
 */
package com.telrazo.ixlebex.oil2wallet.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.oil2wallet.frg.ZhuanOilcardDoneFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.common_frg_task_activity)
public class ZhuanOilcardDoneActivity extends BaseActivity
{
    public static Intent intentBuilder(Context context)
    {
        // ZhuanOilcardDoneActivity_ is the subclass that AndroidAnnotations generates from
        // @EActivity, so callers start the screen with this intent and not with the class itself.
        return new ZhuanOilcardDoneActivity_.IntentBuilder_(context).get();
    }

    /**
     * This runs after the layout is injected, so R.id.title and R.id.content already exist when
     * the fragments replace them.
     */
    @AfterViews
    public void afterView()
    {
        FragmentTransaction tr = getSupportFragmentManager().beginTransaction();
        tr.replace(R.id.title, TitleFragment.build("转出到油卡", true));
        tr.replace(R.id.content, ZhuanOilcardDoneFrg.build());
        tr.commit();
    }

    @Override
    public void onBackPressed()
    {
        // finish() takes the place of the default back handling, so a caller that started this
        // screen for a result gets code 100.
        setResult(100);
        finish();
    }
}
