/*
 * Hosts the route map: afterView puts a TitleFragment titled "地图" and an AmapRouteFrg into the
 * base layout. The system back key does not close the activity; it posts a RouteMapBackEvent on
 * the shared bus and leaves the response to whoever subscribes.
 */
package com.telrazo.ixlebex.main.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.source.frg.AmapRouteFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@SuppressLint("Registered")
@EActivity(R.layout.activity_base)
public class AmapRouteActivity extends BaseActivity {

    public static Intent intentBuilder(Context context) {
        return AmapRouteActivity_.intent(context).get();
    }

    @AfterViews
    public void afterView() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.title,  TitleFragment.build("地图",true));
        transaction.replace(R.id.content, AmapRouteFrg.build());
        transaction.commit();
    }

    /**
     * Empty marker event; as a non-static inner class each instance holds a reference to this
     * activity.
     */
    public class RouteMapBackEvent {

    }

    /**
     * super is not called, so back does nothing by itself unless a bus subscriber reacts to the
     * event.
     */
    @Override
    public void onBackPressed() {
        getBus().post(new RouteMapBackEvent());
    }
}
