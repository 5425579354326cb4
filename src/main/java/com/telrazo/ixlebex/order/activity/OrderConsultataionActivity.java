package com.telrazo.ixlebex.order.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.order.frg.OrderConsultationFrg;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.AfterViews;

/**
 * Hosts the freight-consultation screen as a title fragment plus a content fragment. Callers get
 * the intent from the generated OrderConsultataionActivity_ builder.
 */
@EActivity(R.layout.activity_freight_detail)
public class OrderConsultataionActivity extends BaseActivity {
    public static Intent intentBuilder(Context context) {
        return new OrderConsultataionActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The title comes from the app's R, while the content container id comes from
        // com.ralmetra.R. Using replace means a second afterView swaps the fragments rather than
        // stacking them.
        transaction.replace(R.id.title, TitleFragment.build("协商运费调整", true));
        transaction.replace(com.ralmetra.R.id.content, OrderConsultationFrg.build());
        transaction.commit();
    }


}
