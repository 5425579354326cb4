/*
 * Shows the identity check screen with a BtnGreenTitleFrg header that has a 取消 button, plus
 * IdentityFrg as the content. The status bar is set after the transaction is queued. buttonClick
 * receives TitleFragment.TitleButton events from the Otto bus and finishes the activity only for
 * the button named 取消.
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
import com.telrazo.ixlebex.wallet.frg.IdentityFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.base_activity)//身份验证
public class IdentityActivity extends BaseActivity {

    public static Intent intentBuilder(Context context) {
        return new IdentityActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // RIGHTSHOW is passed where CheckPhoneActivity passes LEFTSHOW; the label here must match
        // the one buttonClick tests.
        transaction.replace(R.id.title, BtnGreenTitleFrg.build("身份验证", "取消", BtnGreenTitleFrg.RIGHTSHOW));
        transaction.replace(com.ralmetra.R.id.content, IdentityFrg.build());
        transaction.commit();
        setStatusBar();
    }

    @Subscribe
    public void buttonClick(TitleFragment.TitleButton titleButton) {
        // The comparison is by label text, so renaming the button means changing both strings.
        // Other buttons fall through with no effect.
        if (titleButton.name.equals("取消")) {
            finish();
        }
    }
}
