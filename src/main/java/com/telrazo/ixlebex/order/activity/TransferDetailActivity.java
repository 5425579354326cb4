/*
 * Shows the transfer details screen by placing a TitleFragment titled "转账详情" (transfer details)
 * and TransferDetailFrg into the shared layout's title and content slots.
 */
package com.telrazo.ixlebex.order.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.order.frg.TransferDetailFrg;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_freight_detail)
public class TransferDetailActivity extends BaseActivity {
    public static Intent intentBuilder(Context context) {
        return new TransferDetailActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        // The status bar is set before the transaction. The fragments attach only when the commit
        // runs later on the main thread.
        setStatusBar();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.title,TitleFragment.build("转账详情",true));
        ft.replace(R.id.content,TransferDetailFrg.build());
        ft.commit();
    }

}
