/*
 * Hosts the driver-insurance service explanation screen: once views are injected, it fills the
 * base layout's title slot with a back-enabled title and its content slot with the explanation
 * fragment.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.source.frg.OrderBaoExplainFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * 司机保服务说明
 */
@EActivity(R.layout.activity_base)
public class OrderBaoExplainActivity extends BaseActivity{


    /**
     * Returns an Intent aimed at the generated OrderBaoExplainActivity_ subclass, which
     * AndroidAnnotations uses to run the view injection.
     */
    public static Intent intentBuilder(Context context) {
        return new OrderBaoExplainActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView(){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build("司机保服务",true));
        transaction.replace(R.id.content, OrderBaoExplainFrg.build());
        transaction.commit();

    }
}
