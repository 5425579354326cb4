/*
 * Hosts the assign-to-driver screen: a TitleFragment carrying an "添加" button above a
 * DispatchOrderToDriverFrg, both placed in the layout's containers.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.order.frg.DispatchOrderToDriverFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.one_frgmt_layout)
public class DispatchOrderActivity extends BaseActivity {
    public static Intent intentBuilder(Context c) {
        return DispatchOrderActivity_.intent(c).get();
    }

    @AfterViews
    public void afterView() {
        // Both slots are filled in one transaction, so title and content are committed together.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.title, TitleFragment.build("指派给承运司机", true, new TitleFragment.TitleButton("添加")));
        ft.replace(R.id.content, DispatchOrderToDriverFrg.build());
        ft.commit();
    }
}
