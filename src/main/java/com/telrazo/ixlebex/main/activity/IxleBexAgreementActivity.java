/*
 * Shows the platform service agreement screen in the shared base layout, with a titled bar holding
 * the agreement's heading and the agreement fragment below it in the content area.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.me.frg.IxleBexAgreementFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class IxleBexAgreementActivity extends BaseActivity {

    /**
     * Builds the launch intent through the AndroidAnnotations IntentBuilder_ of this activity's
     * underscore class, so callers can start the screen from this method alone.
     */
    public static Intent intentBuilder(Context context) {
        return new IxleBexAgreementActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        // The title container id comes from this app's R class, while the content container id
        // comes from the com.ralmetra R class.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.title, TitleFragment.build("司机宝平台服务协议", true))
                .replace(com.ralmetra.R.id.content, IxleBexAgreementFrg.build()).commit();
    }
}
