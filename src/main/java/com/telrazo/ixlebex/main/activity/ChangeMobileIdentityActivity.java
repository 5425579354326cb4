/*
 * Shows the 身份验证 screen, a BtnGreenTitleFrg title carrying a 取消 button above
 * ChangeMobileIdentityFrg, and closes the screen when that button's tap arrives over the event
 * bus.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.me.frg.ChangeMobileIdentityFrg;
import com.telrazo.ixlebex.oil2wallet.frg.BtnGreenTitleFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class ChangeMobileIdentityActivity extends BaseActivity {
    public static Intent intentBuilder(Context context) {
        return ChangeMobileIdentityActivity_.intent(context).get();
    }

    @AfterViews
    public void afterView() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.title, BtnGreenTitleFrg.build("身份验证", "取消", BtnGreenTitleFrg.LEFTSHOW, -1));
        transaction.replace(com.ralmetra.R.id.content, ChangeMobileIdentityFrg.build());
        transaction.commit();
        setStatusBar();
    }
    /**
     * The handler takes TitleFragment.TitleButton even though the title is a BtnGreenTitleFrg, so
     * it reacts only to taps posted as that type. Only the 取消 label finishes the activity.
     */
    @Subscribe
    public void buttonClick(TitleFragment.TitleButton btn) {
        if (btn.name.equals("取消")) {
            finish();
        }
    }

}
