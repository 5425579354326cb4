/*
 * Shows the payment failure page (OilPayFailFrg) under a "支付失败" title bar. Pressing back always
 * returns result code 111 to the caller and closes.
 */
package com.telrazo.ixlebex.me.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.me.frg.OilPayFailFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class OilPayFailActivity extends BaseActivity {

    @AfterViews
    void afterView() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build("支付失败", true));
        transaction.replace(com.ralmetra.R.id.content, OilPayFailFrg.build());
        transaction.commit();
    }

    public static Intent intentBuilder(Context context) {
        // Returns an intent for the generated OilPayFailActivity_ subclass, which holds the
        // annotation-wired code.
        return new OilPayFailActivity_.IntentBuilder_(context).get();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the caller always receives 111 on back rather than the default
        // canceled result.
        getActivity().setResult(111);
        getActivity().finish();
    }
}
