/*
 * Shows payment details in OilPayInfoFrg with the title frame hidden and the status bar styled by
 * setStatusBarImage2. It also reads the "isStatus" extra. When a screen started with request code
 * 110 returns 100, this activity also returns 100 and closes. Because OilPaySuccessActivity
 * returns 100 on back, that code closes this screen as well.
 */
package com.telrazo.ixlebex.me.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.ralmetra.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.me.frg.OilPayInfoFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(com.telrazo.ixlebex.R.layout.base_activity)
public class OilPayInfoActivity extends BaseActivity {

    @ViewById(com.telrazo.ixlebex.R.id.title)
    FrameLayout titleLayout;

    public static Intent intentBuilder(Context context) {
        return new OilPayInfoActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    void afterView() {
        // Null when the intent has no "isStatus" extra.
        isStatus = getActivity().getIntent().getStringExtra("isStatus");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        titleLayout.setVisibility(View.GONE);
        transaction.replace(R.id.content, OilPayInfoFrg.build());
        transaction.commit();
        setStatusBarImage2();
    }

    String isStatus;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calling super first keeps the activity's own result handling, including dispatch to its
        // fragments, in place.
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match: for example, request 110 with result 111 (the failure screen's
        // back code) leaves this screen open.
        if (requestCode == 110 && resultCode == 100) {
            getActivity().setResult(100);
            getActivity().finish();
        }
    }
}
