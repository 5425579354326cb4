/*
 * A success screen. Every exit from it, whether the close button, a back press or a finish() call,
 * launches CarManageActivity with the same flags.
 */
package com.telrazo.ixlebex.me.activity;

import android.content.Context;
import android.content.Intent;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.main.activity.CarManageActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.car_manager_register_success_layout)
public class CarSubmitSuccessActivity extends BaseActivity {

    public static Intent intentBuilder(Context context) {
        return new CarSubmitSuccessActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        setStatusBar();
    }

    @Click
    public void close() {
        // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing CarManageActivity in
        // the task. FLAG_ACTIVITY_SINGLE_TOP then hands this Intent to that instance through
        // onNewIntent instead of creating a new one.
        Intent intent = CarManageActivity.intentBuilder(getActivity());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never simply closes this screen. It navigates exactly like
        // close().
        Intent intent = CarManageActivity.intentBuilder(getActivity());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    public void finish() {
        // super.finish() is not called here. Any finish() call on this activity gets the same
        // navigation as close().
        Intent intent = CarManageActivity.intentBuilder(getActivity());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
}
