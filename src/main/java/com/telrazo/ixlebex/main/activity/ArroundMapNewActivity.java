/*
 * Shows ArroundMapFrg full screen: it uses the base_activity layout, hides that layout's title
 * container and puts the fragment into the content container, then sets the status bar.
 */
package com.telrazo.ixlebex.main.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralmetra.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.community.ArroundMapFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@SuppressLint("Registered")
@EActivity(R.layout.base_activity)
public class ArroundMapNewActivity extends BaseActivity {
    @ViewById
    FrameLayout titleLayout;

    public static Intent intentBuilder(Context context) {
        return ArroundMapNewActivity_.intent(context).get();
    }

    @AfterViews
    public void afterView() {
        // Hidden because this screen has no title fragment; the map fills the content area without
        // an empty header strip.
        titleLayout.setVisibility(View.GONE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content, ArroundMapFrg.build());
        transaction.commit();
        setStatusBar();
    }

}
