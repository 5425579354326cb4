/*
 * Hosts OrderSignFrg for a sign-in at the loading or the unloading address, chosen by the
 * "signinKind" intent extra. When the fragment posts a SignEvent, the title switches to the
 * make-up sign-in wording ("补签") for the same address kind.
 */
package com.telrazo.ixlebex.order.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.order.frg.OrderSignFrg;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_freight_detail)
public class SrcAddressSignActivity extends BaseActivity {
    /**
     * A value of 1 means the loading address. Any other value, including the default 0 when the
     * extra is missing, means the unloading address. signEvent reads this field again, so
     * afterView must have set it first.
     */
    int state;

    public static Intent intentBuilder(Context context) {
        return new SrcAddressSignActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        state = getActivity().getIntent().getIntExtra("signinKind", 0);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (state == 1) {
            ft.replace(R.id.title, TitleFragment.build("装货地签到", true));
        } else {
            ft.replace(R.id.title, TitleFragment.build("卸货地签到", true));
        }
        ft.replace(R.id.content, OrderSignFrg.build());
        ft.commit();
        setStatusBar();
    }

    @Subscribe
    public void signEvent(OrderSignFrg.SignEvent event) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (state == 1) {
            ft.replace(R.id.title, TitleFragment.build("装货地补签", true));
        } else {
            ft.replace(R.id.title, TitleFragment.build("卸货地补签", true));
        }
        ft.commit();
    }
}
