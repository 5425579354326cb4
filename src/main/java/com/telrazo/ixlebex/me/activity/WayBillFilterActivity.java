/*
 * Shows a filter screen in the same layout as the waybill screen. The title carries a back button
 * and a "clear all" button, and the content is the filter fragment. Back closes the screen with a
 * custom exit animation.
 */
package com.telrazo.ixlebex.me.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.me.frg.WayBillFilterFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_waybill)
public class WayBillFilterActivity extends BaseActivity {
    public static Intent intentBuilder(Context packageContext) {
        return new WayBillFilterActivity_.IntentBuilder_(packageContext).get();
    }

    @AfterViews
    public void afterView() {

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        fragmentTransaction.replace(R.id.title, TitleFragment.build("筛选", true, new TitleFragment.TitleButton("清除全部")));
        fragmentTransaction.replace(com.ralmetra.R.id.content, WayBillFilterFrg.build());
        fragmentTransaction.commit();

        setStatusBar();
    }

    /**
     * Replaces the default back handling so the screen closes with its own exit animation.
     */
    @Override
    public void onBackPressed() {
        finish();
        // Must come right after finish(). The 0 means the screen underneath gets no enter
        // animation, while this screen slides out with pop_translate_out.
        overridePendingTransition(0, R.anim.pop_translate_out);

    }
}
