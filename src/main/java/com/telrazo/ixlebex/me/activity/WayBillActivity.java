package com.telrazo.ixlebex.me.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.me.frg.WayBillFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_waybill)
public class WayBillActivity extends BaseActivity {
    public static Intent intentBuilder(Context packageContext) {
        return new WayBillActivity_.IntentBuilder_(packageContext).get();
    }

    @AfterViews
    public void afterView() {
        // Shows a title with a back button plus the waybill fragment. The content id comes from
        // com.ralmetra.R, so the layout needs a view with that id.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.title, TitleFragment.build("运单详情", true));
        fragmentTransaction.replace(com.ralmetra.R.id.content, WayBillFrg.build());
        fragmentTransaction.commit();

        // commit() is asynchronous, so the fragments attach after this call.
        setStatusBar();
    }
}
