/*
 * Shows the security center screen: a title bar and the settings fragment in the content area,
 * followed by the base class's status bar styling.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.me.frg.SetFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class SettingActivity extends BaseActivity {

    public static Intent intentBuilder(Context context) {
        return new SettingActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.title, TitleFragment.build("安全中心", true))
                .replace(com.ralmetra.R.id.content, SetFrg.build()).commit();
        // Runs in the same view-ready callback, right after the fragment transaction has been
        // committed.
        setStatusBar();
    }

    /**
     * A marker type with no fields; because it is non-static, an instance can only be created with
     * an enclosing SettingActivity.
     */
    public class SaveStateEvent {
    }


}
