/*
 * Shows the phone number screen, a 手机号 title above ChangeMobileFrg, set up in a single fragment
 * transaction once the views are bound and followed by the status bar setup.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.me.frg.ChangeMobileFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class ChangeMobileActivity extends BaseActivity {

    public static Intent intentBuilder(Context context) {
        return ChangeMobileActivity_.intent(context).get();
    }

    @AfterViews
    public void afterView() {
        // Both containers are filled by replace inside one transaction, so the title and the
        // content appear together on commit.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build("手机号", true));
        transaction.replace(com.ralmetra.R.id.content, ChangeMobileFrg.build());
        transaction.commit();
        setStatusBar();
    }
}
