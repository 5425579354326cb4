/*
 * Hosts the themed map screen with its own ThemeMapTitleFrg header and ThemeMapFrg content. The
 * system back key does not finish the activity; it posts a MapBackEvent on the shared bus so a
 * subscriber decides what back means.
 */
package com.telrazo.ixlebex.main.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.around.frg.ThemeMapFrg;
import com.telrazo.ixlebex.around.frg.ThemeMapTitleFrg;
import com.telrazo.ixlebex.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@SuppressLint("Registered")
@EActivity(R.layout.activity_base)
public class ArroundMapActivity extends BaseActivity {

    public static Intent intentBuilder(Context context) {
        return ArroundMapActivity_.intent(context).get();
    }

    @AfterViews
    public void afterView() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.title,  ThemeMapTitleFrg.build());
        transaction.replace(R.id.content, ThemeMapFrg.build());
        transaction.commit();
    }

    /**
     * Empty marker event; as a non-static inner class each instance keeps a reference to this
     * activity.
     */
    public class MapBackEvent {

    }

    /**
     * super is not called, so this activity only closes if some bus subscriber finishes it in
     * response to the event.
     */
    @Override
    public void onBackPressed() {
        getBus().post(new MapBackEvent());
    }
}
