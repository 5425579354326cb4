/*
 * Hosts Apply4OilcFrg under a 绑定油卡 title inside the shared base_activity layout. intentBuilder
 * supplies the launch intent, and afterView fills the title and content containers once
 * AndroidAnnotations has bound the views.
 */
package com.telrazo.ixlebex.oil2wallet.activity;

import android.content.Context;
import android.content.Intent;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.oil2wallet.frg.Apply4OilcFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * 申请新油卡
 */
@EActivity(R.layout.base_activity)
public class Apply4OilcActivity extends BaseActivity {

    /**
     * Targets the generated subclass Apply4OilcActivity_, which is the class AndroidAnnotations
     * expects to be started, and adds no extras.
     */
    public static Intent intentBuilder(Context context) {
        return new Apply4OilcActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        // Title and content are swapped in one transaction, and commit only schedules it, so the
        // fragments are not attached yet when this method returns.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.title, TitleFragment.build("绑定油卡", true))
                .replace(com.ralmetra.R.id.content, Apply4OilcFrg.build())
                .commit();
    }

}
