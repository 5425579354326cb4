/*
 * Shows OilMsgFrg below a TitleFragment titled 消费提醒; afterView commits both and then sets the
 * status bar.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.me.frg.OilMsgFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class OilMsgActivity extends BaseActivity {

    /**
     * Callers get the start intent from the AndroidAnnotations-generated OilMsgActivity_ builder;
     * no extras are read by this class.
     */
    public static Intent intentBuilder(Context context) {
        return new OilMsgActivity_.IntentBuilder_(context).get();
    }

    /**
     * Assigned only in afterView, so it is null until the views are bound.
     */
    OilMsgFrg frg;

    TitleFragment titleFragment;

    @AfterViews
    public void afterView() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Both fragments are kept in fields. The title id comes from the app's R and the content
        // id from com.ralmetra.R.
        titleFragment = TitleFragment.build("消费提醒", true);
        frg = OilMsgFrg.build();
        ft.replace(R.id.title, titleFragment);
        ft.replace(com.ralmetra.R.id.content, frg);
        ft.commit();
        setStatusBar();
    }

}
