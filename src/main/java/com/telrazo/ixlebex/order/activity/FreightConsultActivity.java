/*
 * Freight-adjustment negotiation screen. It sets the status bar, then shows a back-enabled title
 * above FreightConsultFrg.
 */
package com.telrazo.ixlebex.order.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.order.FreightConsultFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_freight_detail)
public class FreightConsultActivity extends BaseActivity {

    @AfterViews
    public void afterView(){
        setStatusBar();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build("运费调整协商",true));
        // FreightConsultFrg.build returns the fragment whose subclass binds views and handlers, so
        // the screen depends on that build path rather than a plain constructor.
        transaction.replace(R.id.content, FreightConsultFrg.build());
        transaction.commit();
    }

    public static Intent intentBuilder(Context context) {
        return new FreightConsultActivity_.IntentBuilder_(context).get();
    }
}
