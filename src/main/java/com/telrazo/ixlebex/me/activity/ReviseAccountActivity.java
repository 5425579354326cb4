/*
 * Shows the account form fragment, titled as either editing or adding a payment account depending
 * on the "state" extra. The mode is read once after the views are injected and only selects the
 * title text.
 */
package com.telrazo.ixlebex.me.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.me.frg.ReviseAccountFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_revise_account)
public class ReviseAccountActivity extends BaseActivity {

    public static int ADD = 2;
    public static int REVISE = 1;
    int state;

    public static Intent intentBuilder(Context context) {
        return new ReviseAccountActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        setStatusBar();
        // Falls back to ADD when the extra is absent, and the builder sets no extra, so callers
        // must add "state" themselves to get REVISE.
        state = getActivity().getIntent().getIntExtra("state", ADD);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Only REVISE (1) gives the edit title; ADD (2) or any other value gives the add title.
        ft.replace(R.id.title, TitleFragment.build(state == REVISE ? "修改收款账号" : "添加收款账号", true));
        ft.replace(com.ralmetra.R.id.content, ReviseAccountFrg.build());
        ft.commit();
    }
}
