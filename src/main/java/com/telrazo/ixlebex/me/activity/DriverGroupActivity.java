/*
 * Shows MyDriverGroupFrg with the base layout's title frame hidden.
 */
package com.telrazo.ixlebex.me.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.ralmetra.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.me.frg.MyDriverGroupFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.base_activity)
public class DriverGroupActivity extends BaseActivity {

    /**
     * Injected from the view with id title in the com.ralmetra layout. It is hidden because this
     * screen adds no TitleFragment.
     */
    @ViewById
    FrameLayout title;

    @AfterViews
    void afterView() {
        title.setVisibility(View.GONE);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, MyDriverGroupFrg.build()).commit();
    }

    public static Intent intentBuilder(Context context) {
        // Starts the AndroidAnnotations-generated DriverGroupActivity_, the class that must be
        // started for afterView to run.
        return new DriverGroupActivity_.IntentBuilder_(context).get();
    }

}
