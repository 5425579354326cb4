/*
 * Shows a detail page. After views are bound, a TitleFragment headed 详情 and EtcDetailFrg are
 * placed into the title and content slots of base_activity in a single fragment transaction.
 */
package com.telrazo.ixlebex.wallet.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.wallet.frg.EtcDetailFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.base_activity)//详情
public class EtcDetailActivity extends BaseActivity {

    /**
     * Goes through EtcDetailActivity_, which applies the layout and calls afterView when the
     * activity starts.
     */
    public static Intent intentBuilder(Context context) {
        return new EtcDetailActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build("详情", true));
        transaction.replace(com.ralmetra.R.id.content, EtcDetailFrg.build());
        // Both fragments attach together once the queued transaction runs.
        transaction.commit();
    }
}
