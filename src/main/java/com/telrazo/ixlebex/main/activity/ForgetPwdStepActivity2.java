/*
 * Second step of password recovery. It sets a white status bar and hides the base title layout. It
 * then reads the phone number from the launching intent and hands it to ForgetPwdStepFrg2 in the
 * content container.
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
import com.telrazo.ixlebex.me.frg.ForgetPwdStepFrg2;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(com.telrazo.ixlebex.R.layout.base_activity)
public class ForgetPwdStepActivity2 extends BaseActivity {
    @ViewById
    FrameLayout titleLayout;

    public static Intent intentBuilder(Context context) {
        return new ForgetPwdStepActivity2_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        setStatusBar(Color.WHITE, true);
        titleLayout.setVisibility(View.GONE);
        // Comes from the "phone" extra set by the previous step. It is null when the extra is
        // missing and is passed to the fragment unchanged.
        String p = getActivity().getIntent().getStringExtra("phone");

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(com.ralmetra.R.id.content, ForgetPwdStepFrg2.build(p));
        fragmentTransaction.commit();
    }
}
