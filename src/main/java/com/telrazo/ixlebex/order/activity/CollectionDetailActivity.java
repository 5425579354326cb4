/*
 * Screen for freight-collection details: a back-enabled title fragment above CollectionDetailFrg,
 * placed in one transaction.
 */
package com.telrazo.ixlebex.order.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.order.frg.CollectionDetailFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_freight_detail)
public class CollectionDetailActivity extends BaseActivity {

    @AfterViews
    public void afterView(){
        setStatusBar();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Reuses the freight-detail layout, which must provide both the title and content
        // containers.
        transaction.replace(R.id.title, TitleFragment.build("运费代收详情",true));
        transaction.replace(R.id.content, CollectionDetailFrg.build());
        transaction.commit();
    }

    public static Intent intentBuilder(Context context) {
        return new CollectionDetailActivity_.IntentBuilder_(context).get();
    }
}
