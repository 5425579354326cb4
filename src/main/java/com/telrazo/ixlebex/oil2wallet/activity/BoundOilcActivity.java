/*
 * Hosts BoundOilcFrg and picks its title from the integer extra "type". Pressing the 取消 title
 * button closes the screen. Clicks on the title fragment's buttons arrive through Otto as
 * TitleFragment.TitleButton events at buttonClick, while this activity is registered with the bus.
 */
package com.telrazo.ixlebex.oil2wallet.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.oil2wallet.frg.BoundOilcFrg;
import com.telrazo.ixlebex.oil2wallet.frg.BtnGreenTitleFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.base_activity)
public class BoundOilcActivity extends BaseActivity {

    public static Intent intentBuilder(Context context) {
        return new BoundOilcActivity_.IntentBuilder_(context).get();
    }

    /**
     * These are the values callers put under the extra "type": 2 gives the 修改持卡人 title and 1 gives
     * the 绑定油卡 title. Both are plain mutable statics, so reassigning one changes which type values
     * afterView matches.
     */
    public static int changeOwner = 2;
    public static int chooseOwner = 1;

    @AfterViews
    public void afterView() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        // A missing extra defaults to chooseOwner, so a bare intentBuilder launch shows 绑定油卡. Any
        // other value, for example 3, matches neither branch: the title container is left
        // untouched while the content is still replaced.
        int type = getIntent().getIntExtra("type", chooseOwner);
        if (type == changeOwner) {
            transaction.replace(R.id.title, BtnGreenTitleFrg.build("修改持卡人", "取消", BtnGreenTitleFrg.LEFTSHOW));
        } else if (type == chooseOwner) {
            transaction.replace(R.id.title, BtnGreenTitleFrg.build("绑定油卡", "取消", BtnGreenTitleFrg.LEFTSHOW));
        }
        transaction.replace(com.ralmetra.R.id.content, BoundOilcFrg.build()).commit();
    }

    @Subscribe
    public void buttonClick(TitleFragment.TitleButton titleButton) {
        // Only a button named 取消 finishes the activity. Other title buttons posted on the bus are
        // ignored here.
        if (titleButton.name.equals("取消")) {
            finish();
        }
    }

}
