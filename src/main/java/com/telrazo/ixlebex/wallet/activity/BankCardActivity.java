/*
 * Shows the bank card list full-screen. The title container of base_activity is hidden and
 * BankCardFrg fills the content slot, with a dark status bar. Every id here comes from
 * com.ralmetra.R. A new intent delivered to a running instance replaces the stored one, so later
 * getIntent calls see the newest extras.
 */
package com.telrazo.ixlebex.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralmetra.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.wallet.frg.BankCardFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 银行卡列表
 */
@EActivity(R.layout.base_activity)//银行卡
public class BankCardActivity extends BaseActivity {

    /**
     * Bound by field name to the titleLayout view in base_activity before afterView runs.
     */
    @ViewById
    FrameLayout titleLayout;

    public static Intent intentBuilder(Context context) {
        return new BankCardActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        // No title fragment is added here, so the title container is hidden rather than left
        // empty.
        titleLayout.setVisibility(View.GONE);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content, BankCardFrg.build());
        transaction.commit();
        // parseColor throws IllegalArgumentException on a malformed string; the second argument is
        // passed through to BaseActivity.
        setStatusBar(Color.parseColor("#273753"), false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without this, getIntent would keep returning the intent that first created the activity.
        setIntent(intent);
    }

}
