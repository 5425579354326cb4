/*
 * Shows CertifySubmitSuccessFrg with the title frame hidden. Back leads to MainActivity during
 * registration and otherwise only closes the screen.
 */
package com.telrazo.ixlebex.me.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.ralmetra.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.main.activity.MainActivity;
import com.telrazo.ixlebex.me.frg.CertifySubmitSuccessFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * R is com.ralmetra.R in this file, so the layout, the content id and titleFrame all come from
 * that package.
 */
@EActivity(R.layout.base_activity)
public class CertifySubmitSuccessActivity extends BaseActivity {

    boolean isRegister;

    @ViewById
    FrameLayout titleFrame;

    @AfterViews
    void afterView() {
        isRegister = getActivity().getIntent().getBooleanExtra("isRegister", false);
        // The title frame is hidden because this screen puts no TitleFragment into it.
        titleFrame.setVisibility(View.GONE);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, CertifySubmitSuccessFrg.build()).commit();
        setStatusBar();
    }

    public static Intent intentBuilder(Context context) {
        return new CertifySubmitSuccessActivity_.IntentBuilder_(context).get();
    }

    @Override
    public void onBackPressed() {
        // super is never called here, so back always finishes the screen. In the registration flow
        // it first starts MainActivity.
        if (isRegister) {
            startActivity(MainActivity.intentBuilder(getActivity()));
        }
        getActivity().finish();
    }
}
