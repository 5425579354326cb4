/*
 * Hosts CarLeaderCertifyFirstFrg under a title bar. The back press depends on whether the screen
 * was opened with the isRegister extra.
 */
package com.telrazo.ixlebex.me.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.me.frg.CarLeaderCertifyFirstFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.base_activity)
public class CarLeaderCertifyFirstActivity extends BaseActivity {

    /**
     * Read from the "isRegister" extra in afterView; it is false when the extra is missing.
     */
    boolean isRegister;

    public static Intent intentBuilder(Context context) {
        // Builds the Intent for the AndroidAnnotations-generated subclass, which is the class that
        // must be started for the layout and @AfterViews setup to run.
        return new CarLeaderCertifyFirstActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        isRegister = getActivity().getIntent().getBooleanExtra("isRegister", false);
        setStatusBar();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.title, TitleFragment.build("认证", true));
        fragmentTransaction.replace(com.ralmetra.R.id.content, CarLeaderCertifyFirstFrg.build());
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // In the registration flow the screen only finishes. Otherwise the base class handles the
        // back press.
        if (isRegister) {
            getActivity().finish();
        } else {
            super.onBackPressed();
        }
    }
}
