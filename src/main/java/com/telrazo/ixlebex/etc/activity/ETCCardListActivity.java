/*
 * Hosts the ETC card list screen. Once the layout is injected, one fragment transaction puts a
 * BtnGreenTitleFrg into the title container and ETCCardListFrg into the content container.
 */
package com.telrazo.ixlebex.etc.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.etc.frg.ETCCardListFrg;
import com.telrazo.ixlebex.oil2wallet.frg.BtnGreenTitleFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.base_activity)
public class ETCCardListActivity extends BaseActivity {
    public static Intent intentBuilder(Context context) {
        return new ETCCardListActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The title fragment receives the title text, a second label and the RIGHTSHOW mode from
        // BtnGreenTitleFrg.
        transaction.replace(R.id.title, BtnGreenTitleFrg.build("我的ETC卡", "添加", BtnGreenTitleFrg.RIGHTSHOW));
        // The content id comes from com.ralmetra.R, while the title id uses the app's own R.
        transaction.replace(com.ralmetra.R.id.content, ETCCardListFrg.build());
        transaction.commit();
    }
}
