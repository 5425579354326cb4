/*
 * Hosts DriverCertifyFristFrg under a title bar. The back press depends on whether the screen was
 * opened with the isRegister extra.
 */
package com.telrazo.ixlebex.me.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.me.frg.DriverCertifyFristFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.base_activity)
public class CertifyFirstActivity extends BaseActivity {

    /**
     * Read from the "isRegister" extra; it is false when the extra is missing.
     */
    boolean isRegister;

    public static Intent intentBuilder(Context context) {
        // Starts the AndroidAnnotations-generated CertifyFirstActivity_, which is needed for the
        // layout and afterView to run.
        return new CertifyFirstActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        isRegister = getActivity().getIntent().getBooleanExtra("isRegister", false);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.title, TitleFragment.build("实名认证", true));
        fragmentTransaction.replace(com.ralmetra.R.id.content, DriverCertifyFristFrg.build());
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // In the registration flow the screen finishes directly and skips the base class's back
        // handling.
        if (isRegister) {
            getActivity().finish();
        } else {
            super.onBackPressed();
        }
    }
}
