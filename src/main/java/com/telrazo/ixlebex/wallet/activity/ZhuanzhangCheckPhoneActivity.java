/*
 * Hosts the verification code step (输入验证码) of a transfer. It shows a titled
 * ZhuanzhangCheckPhoneFrg and finishes itself when a TitleButton event named 取消 (cancel) reaches
 * its Otto subscriber.
 */
package com.telrazo.ixlebex.wallet.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.wallet.frg.ZhuanzhangCheckPhoneFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.base_activity)
public class ZhuanzhangCheckPhoneActivity extends BaseActivity {

    public static Intent intentBuilder(Context context) {
        return new ZhuanzhangCheckPhoneActivity_.IntentBuilder_(context).get();
    }


    @AfterViews
    public void afterView() {
        setStatusBar();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build("输入验证码", true));
        transaction.replace(R.id.content, ZhuanzhangCheckPhoneFrg.build());
        transaction.commit();
    }

    /**
     * Matches buttons by name only, so any TitleButton labelled 取消 that the bus delivers here
     * closes the activity. Any other name is ignored.
     */
    @Subscribe
    public void buttonClick(TitleFragment.TitleButton btn) {
        if (btn.name.equals("取消")) {
            this.finish();
        }
    }
}
