/*
 * Shows OilMapFrg full screen in base_activity: the shared title frame is hidden and nothing else
 * is set up.
 */
package com.telrazo.ixlebex.me.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.ralmetra.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.me.frg.OilMapFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(com.telrazo.ixlebex.R.layout.base_activity)
public class OilMapNewActivity extends BaseActivity {

    @ViewById(com.telrazo.ixlebex.R.id.title)
    FrameLayout titleLayout;

    public static Intent intentBuilder(Context context) {
        // Returns an intent for the generated OilMapNewActivity_ subclass, which holds the
        // annotation-wired code.
        return new OilMapNewActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    void afterView() {
        // Hiding the title frame lets the map fragment use the space the title would take.
        titleLayout.setVisibility(View.GONE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // R here is com.ralmetra.R from the imports, while the layout and title IDs use the app's
        // R.
        transaction.replace(R.id.content, OilMapFrg.build());
        transaction.commit();
    }
}
