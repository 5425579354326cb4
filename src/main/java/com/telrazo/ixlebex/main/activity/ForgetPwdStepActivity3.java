/*
 * Final step of password recovery. It shows ForgetPwdStepFrg3 for the phone number taken from the
 * launching intent. Back navigation depends on the intent's isSuccess flag: if it is true, every
 * activity is closed and the login screen opens with the phone prefilled; otherwise only this
 * screen closes.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.me.activity.LoginNewActivity;
import com.telrazo.ixlebex.me.frg.ForgetPwdStepFrg3;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(com.telrazo.ixlebex.R.layout.base_activity)
public class ForgetPwdStepActivity3 extends BaseActivity {
    @ViewById
    FrameLayout titleLayout;
    /**
     * Kept as a field because onBackPressed reuses it when it opens the login screen.
     */
    String phone;

    public static Intent intentBuilder(Context context) {
        return new ForgetPwdStepActivity3_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        setStatusBar(Color.WHITE, true);
        titleLayout.setVisibility(View.GONE);
        phone = getActivity().getIntent().getStringExtra("phone");

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(com.ralmetra.R.id.content, ForgetPwdStepFrg3.build(phone));
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // isSuccess is read from the launching intent and defaults to false. finishAll runs before
        // LoginNewActivity starts, so the login screen is left on its own, with the phone passed
        // in its "phone" extra.
        boolean isSuccess = getActivity().getIntent().getBooleanExtra("isSuccess", false);
        if (isSuccess) {
            finishAll();
            Intent intent = new Intent(getActivity(), LoginNewActivity.class);
            intent.putExtra("phone", phone);
            startActivity(intent);
        } else {
            getActivity().finish();
        }
    }

}
