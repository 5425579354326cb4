/*
 * Shows the SMS verification screen with a BtnGreenTitleFrg header that has a 取消 button, plus
 * CheckPhoneFrg as the content. Clicks on the title buttons arrive as TitleFragment.TitleButton
 * events on the Otto bus. buttonClick closes the activity when the clicked button's name is 取消 and
 * ignores every other button.
 */
package com.telrazo.ixlebex.wallet.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.oil2wallet.frg.BtnGreenTitleFrg;
import com.telrazo.ixlebex.wallet.frg.CheckPhoneFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.base_activity)//验证短信
public class CheckPhoneActivity extends BaseActivity {

    public static Intent intentBuilder(Context context) {
        return new CheckPhoneActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        setStatusBar();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // The button label passed here must match the string that buttonClick compares against.
        transaction.replace(R.id.title, BtnGreenTitleFrg.build("短信验证", "取消", BtnGreenTitleFrg.LEFTSHOW));
        transaction.replace(com.ralmetra.R.id.content, CheckPhoneFrg.build());
        transaction.commit();
    }

    @Subscribe
    public void buttonClick(TitleFragment.TitleButton titleButton) {
        // Matching is on the label text, so a label change must be made in both places. A null
        // name would throw here.
        if (titleButton.name.equals("取消")) {
            finish();
        }
    }

}
