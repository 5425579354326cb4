/*
 * Shows the payment success page in OilPaySuccessFrg with the title frame hidden and
 * setStatusBarImage2 styling. It stores the "isStatus" extra, which is null if absent. Back
 * returns result code 100 and closes.
 */
package com.telrazo.ixlebex.me.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.ralmetra.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.me.frg.OilPaySuccessFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(com.telrazo.ixlebex.R.layout.base_activity)
public class OilPaySuccessActivity extends BaseActivity {

    @ViewById(com.telrazo.ixlebex.R.id.title)
    FrameLayout titleLayout;

    public static Intent intentBuilder(Context context) {
        // Returns an intent for the generated OilPaySuccessActivity_ subclass, which holds the
        // annotation-wired code.
        return new OilPaySuccessActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    void afterView() {
        isStatus = getActivity().getIntent().getStringExtra("isStatus");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        titleLayout.setVisibility(View.GONE);
        transaction.replace(R.id.content, OilPaySuccessFrg.build());
        transaction.commit();
        setStatusBarImage2();
    }

    String isStatus;

    @Override
    public void onBackPressed() {
        // super is not called, so back always reports 100. OilPayInfoActivity, with request code
        // 110, answers 100 by returning 100 itself and closing.
        getActivity().setResult(100);
        getActivity().finish();
    }
}
