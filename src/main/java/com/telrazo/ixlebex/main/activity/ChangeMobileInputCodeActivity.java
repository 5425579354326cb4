/*
 * Shows the verification code entry screen, a 输入验证码 title above ChangeMobileInputCodeFrg,
 * committed together in one transaction.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.me.frg.ChangeMobileInputCodeFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class ChangeMobileInputCodeActivity extends BaseActivity {

    public static Intent intentBuilder(Context context) {
        return ChangeMobileInputCodeActivity_.intent(context).get();
    }

    /**
     * Unlike the other screens in this package, this one does not call setStatusBar, so no status
     * bar setup is done here.
     */
    @AfterViews
    public void afterView() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build("输入验证码", true));
        transaction.replace(com.ralmetra.R.id.content, ChangeMobileInputCodeFrg.build());
        transaction.commit();
    }
}
