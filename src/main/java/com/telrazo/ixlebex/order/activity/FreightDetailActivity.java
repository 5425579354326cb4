/*
 * Freight-detail screen: one transaction puts a back-enabled title into R.id.title and
 * FreightDetailFrg into R.id.content.
 */
package com.telrazo.ixlebex.order.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.order.frg.FreightDetailFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_freight_detail)
public class FreightDetailActivity extends BaseActivity {

    @AfterViews
    public void afterView(){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Unlike its sibling screens that share this layout, this one does not call setStatusBar.
        transaction.replace(R.id.title, TitleFragment.build("运费详情",true));
        transaction.replace(R.id.content, FreightDetailFrg.build());
        transaction.commit();
    }

    public static Intent intentBuilder(Context context) {
        return new FreightDetailActivity_.IntentBuilder_(context).get();
    }
}
