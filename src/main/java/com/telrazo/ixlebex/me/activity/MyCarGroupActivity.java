/*
 * Shows MyCarGroupFrg in base_activity with the title container hidden, so the fragment fills the
 * screen without a shared title bar.
 */
package com.telrazo.ixlebex.me.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.ralmetra.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.me.frg.MyCarGroupFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * R here is com.ralmetra.R from the import. Layout and title IDs are qualified with the app's R.
 */
@EActivity(com.telrazo.ixlebex.R.layout.base_activity)
public class MyCarGroupActivity extends BaseActivity {

    /**
     * Returns an intent for the generated MyCarGroupActivity_ subclass, which holds the
     * annotation-wired code.
     */
    public static Intent intentBuilder(Context context) {
        return new MyCarGroupActivity_.IntentBuilder_(context).get();
    }

    /**
     * Bound after the layout is inflated; it is only read inside afterView, where it is guaranteed
     * to be set.
     */
    @ViewById(com.telrazo.ixlebex.R.id.title)
    FrameLayout titleLayout;

    @AfterViews
    public void afterView() {
        // GONE removes the title frame from the layout, so the content container takes its space.
        titleLayout.setVisibility(View.GONE);
        setStatusBar();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content, MyCarGroupFrg.build());
        transaction.commit();

        setStatusBar();
    }
}
