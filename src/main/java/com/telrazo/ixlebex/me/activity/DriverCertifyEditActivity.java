/*
 * Hosts DriverCertifyEditFrg under a title bar and turns the back press into a bus event instead
 * of closing the screen.
 */
package com.telrazo.ixlebex.me.activity;

import android.content.Context;
import android.content.Intent;

import com.ralmetra.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.me.frg.DriverCertifyEditFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.base_activity)
public class DriverCertifyEditActivity extends BaseActivity {

    @AfterViews
    void afterView() {
        // R here is com.ralmetra.R, so the title id must be spelled out as com.telrazo.ixlebex.R.
        getSupportFragmentManager().beginTransaction().replace(com.telrazo.ixlebex.R.id.title, TitleFragment.build("实名认证", true)).replace(R.id.content, DriverCertifyEditFrg.build()).commit();
        setStatusBar();
    }

    public static Intent intentBuilder(Context context) {
        return new DriverCertifyEditActivity_.IntentBuilder_(context).get();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes this screen by itself. Whichever subscriber
        // gets DriverCertifyBackEvent decides what happens.
        getBus().post(new DriverCertifyBackEvent());
    }


    /**
     * A non-static inner class, so each instance holds a reference to the posting activity. Otto
     * subscribers match it by type only.
     */
    public class DriverCertifyBackEvent {

    }
}
