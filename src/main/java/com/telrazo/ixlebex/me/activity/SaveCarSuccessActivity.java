/*
 * A success screen whose close button and system back both lead to the car group list.
 */
package com.telrazo.ixlebex.me.activity;

import android.content.Context;
import android.content.Intent;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_save_car_success)
public class SaveCarSuccessActivity extends BaseActivity {
    public static Intent intentBuilder(Context context) {
        return new SaveCarSuccessActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        setStatusBar();
    }


    @Click
    public void backClick() {
        back();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings back an existing car group screen in this task and closes the
     * activities above it; this method does not call finish itself.
     */
    public void back() {
        Intent intent = MyCarGroupActivity.intentBuilder(getActivity());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
