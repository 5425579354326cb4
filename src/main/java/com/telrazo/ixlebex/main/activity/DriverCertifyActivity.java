/*
 * Real-name certification screen hosting DriverCertifyFrg under a title. The back key finishes,
 * first opening MainActivity when the screen was launched with isRegister true. It listens on the
 * event bus for the fragment's IsEditableEvent and rebuilds the title with or without an edit
 * button.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.me.frg.DriverCertifyFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.one_frgmt_layout)
public class DriverCertifyActivity extends BaseActivity {
    public static Intent intentBuilder(Context c) {
        return DriverCertifyActivity_.intent(c).get();
    }

    boolean isRegister;

    @AfterViews
    public void afterView() {
        // Defaults to false, so without the extra the back key only finishes.
        isRegister = getActivity().getIntent().getBooleanExtra("isRegister", false);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.title, TitleFragment.build("实名认证", true));
        ft.replace(R.id.content, DriverCertifyFrg.build());
        ft.commit();
        setStatusBar();
    }

    @Override
    public void onBackPressed() {
        if (isRegister) {
            // With isRegister true, MainActivity is started before finishing, so the user lands
            // there rather than on the screen that launched this one.
            startActivity(MainActivity.intentBuilder(getActivity()));
        }
        getActivity().finish();
    }

    /**
     * Each event replaces the whole title fragment: isEdit true adds the "修改" button, and false
     * rebuilds the title without any button.
     */
    @Subscribe
    public void editableEvent(DriverCertifyFrg.IsEditableEvent event) {
        if (event.isEdit) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.title, TitleFragment.build("实名认证", true, new TitleFragment.TitleButton("修改")));
            ft.commit();
        } else {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.title, TitleFragment.build("实名认证", true));
            ft.commit();
        }
    }
}
