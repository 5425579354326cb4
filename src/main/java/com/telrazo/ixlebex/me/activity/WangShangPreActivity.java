/*
 * Shows an entry screen with a back button and two choices: open WangShangActivity or
 * WangShangTxActivity. Each @Click method binds to the view whose id matches its name.
 */
package com.telrazo.ixlebex.me.activity;

import android.content.Context;
import android.content.Intent;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_wang_shang_pre)
public class WangShangPreActivity extends BaseActivity {

    public static Intent intentBuilder(Context packageContext) {
        return new WangShangPreActivity_.IntentBuilder_(packageContext).get();
    }

    @AfterViews
    public void afterView() {
        setStatusBar();
    }

    @Click
    public void back() {
        getActivity().finish();
    }

    @Click
    public void wangShangAccount() {
        startActivity(WangShangActivity.intentBuilder(getActivity()));
    }

    @Click
    public void wangShangTx() {
        startActivity(WangShangTxActivity.intentBuilder(getActivity()));
    }
}
