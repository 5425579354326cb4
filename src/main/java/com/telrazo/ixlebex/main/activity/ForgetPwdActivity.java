/*
 * Opens password recovery. After the views are bound, it sets a white status bar and hides the
 * activity's own title layout. A single fragment transaction then places ForgetPwdStepFrg1 in the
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
import com.telrazo.ixlebex.me.frg.ForgetPwdStepFrg1;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(com.telrazo.ixlebex.R.layout.base_activity)
public class ForgetPwdActivity extends BaseActivity {
    @ViewById
    FrameLayout titleLayout;

    public static Intent intentBuilder(Context context) {
        return new ForgetPwdActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        setStatusBar(Color.WHITE, true);
        // The base layout's title area is hidden, so the container shows only the step fragment.
        titleLayout.setVisibility(View.GONE);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes any fragment already in the container, so the container only ever holds
        // one step fragment.
        fragmentTransaction.replace(com.ralmetra.R.id.content, ForgetPwdStepFrg1.build());
        fragmentTransaction.commit();
    }
}
