/*
 * Shows the vehicle information screen, a title fragment above CarInfoFrg, where the title gets a
 * 修改 button only for some combinations of certifystate and updatestate on the vehicle passed in
 * the launching intent. Back presses are turned into a DeleteBackEvent posted on the event bus
 * instead of the default back handling.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.ralmetra.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.VehicleInformation;
import com.telrazo.ixlebex.me.frg.CarInfoFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * 车辆信息
 */

@EActivity(R.layout.activity_base)
public class CarInfoActivity extends BaseActivity {

    /**
     * Both are filled from the launching intent's extras in afterView. When vehicle is null, the
     * plain title without a button is used.
     */
    VehicleInformation vehicle;
    boolean isRevise;

    public static Intent intentBuilder(Context context) {
        return CarInfoActivity_.intent(context).get();
    }

    public class DeleteBackEvent {

    }

    @AfterViews
    public void afterView() {
        // A missing isRevise extra counts as false, and a missing vehicle extra leaves vehicle
        // null.
        vehicle = getActivity().getIntent().getParcelableExtra("vehicle");
        isRevise = getActivity().getIntent().getBooleanExtra("isRevise", false);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The content id comes from com.ralmetra.R, while the title ids below come from the app's
        // own R.
        transaction.replace(R.id.content, CarInfoFrg.build());

        setStatusBar();

        if (null != vehicle) {
            int certifystate = vehicle.certifystate;
            // In revise mode the plain title is committed and the method returns here, so the
            // certify and update states below are never looked at.
            if (isRevise) {
                transaction.replace(com.telrazo.ixlebex.R.id.title, TitleFragment.build("车辆信息", true));
                transaction.commit();
                return;
            }

            // Only certifystate 3, or certifystate 4 with updatestate 0, 2, 3 or 4, adds the 修改
            // button. For example, certifystate 4 with updatestate 1 or 5 falls back to the plain
            // title.
            if (certifystate == 1 || certifystate == 2) {
                transaction.replace(com.telrazo.ixlebex.R.id.title, TitleFragment.build("车辆信息", true));
            } else if (certifystate == 3) {
                //显示修改按钮
                transaction.replace(com.telrazo.ixlebex.R.id.title, TitleFragment.build("车辆信息", true, new TitleFragment.TitleButton("修改")));
            } else if (certifystate == 4) {
                int updatestate = vehicle.updatestate;
                if (updatestate == 1) {
                    transaction.replace(com.telrazo.ixlebex.R.id.title, TitleFragment.build("车辆信息", true));
                } else if (updatestate == 2 || updatestate == 3 || updatestate == 0 || updatestate == 4) {
                    transaction.replace(com.telrazo.ixlebex.R.id.title, TitleFragment.build("车辆信息", true, new TitleFragment.TitleButton("修改")));
                } else {
                    transaction.replace(com.telrazo.ixlebex.R.id.title, TitleFragment.build("车辆信息", true));
                }
            } else {
                transaction.replace(com.telrazo.ixlebex.R.id.title, TitleFragment.build("车辆信息", true));
            }
        } else {
            transaction.replace(com.telrazo.ixlebex.R.id.title, TitleFragment.build("车辆信息", true));
        }
        transaction.commit();
    }

    /**
     * Does not call super, so back does not finish this activity by itself; whatever handles
     * DeleteBackEvent on the bus decides what happens.
     */
    @Override
    public void onBackPressed() {
        getBus().post(new DeleteBackEvent());
    }
}
