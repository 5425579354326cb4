/*
 * Shows the vehicle photos screen, a 车辆照片 title above CarPhotosNewFrg, and turns back presses into
 * a DeleteBackEvent posted on the event bus.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.me.frg.CarPhotosNewFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class CarPhotosNewActivity extends BaseActivity {
    public static Intent intentBuilder(Context context) {
        return CarPhotosNewActivity_.intent(context).get();
    }

    @AfterViews
    public void afterView() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build("车辆照片", true));
        transaction.replace(com.ralmetra.R.id.content, CarPhotosNewFrg.build());
        transaction.commit();
        setStatusBar();

    }

    /**
     * Skips super.onBackPressed, so the activity is not finished here; the event's subscriber
     * decides what happens.
     */
    @Override
    public void onBackPressed() {
        getBus().post(new DeleteBackEvent());
    }

    /**
     * This is this activity's own inner class, so subscribers must listen for
     * CarPhotosNewActivity.DeleteBackEvent. The same-named classes in other activities are
     * different types.
     */
    public class DeleteBackEvent {

    }
}
