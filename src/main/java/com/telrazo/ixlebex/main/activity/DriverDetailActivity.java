/*
 * Driver detail screen. The title starts as the "userNick" extra and is replaced by the title
 * carried in the fragment's GetDetailResultEvent whenever that title is non-empty. The back key
 * does not finish; it posts a BackEvent on the bus for subscribers to handle.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentTransaction;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.around.frg.DriverDetailFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.one_frgmt_layout)
public class DriverDetailActivity extends BaseActivity {
    public static Intent intentBuilder(Context c) {
        return DriverDetailActivity_.intent(c).get();
    }


    String userNick;

    DriverDetailFrg frg;

    @AfterViews
    public void afterView() {
        userNick = getIntent().getStringExtra("userNick");
        frg = DriverDetailFrg.build();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.title, TitleFragment.build(userNick, true));
        ft.replace(R.id.content, DriverDetailFrg.build());
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the activity stays open unless a BackEvent subscriber closes it.
        getBus().post(new BackEvent());
    }

    @Subscribe
    public void detailEvent(DriverDetailFrg.GetDetailResultEvent event) {
        // A null event or an empty title leaves the current title in place.
        if (event != null && !TextUtils.isEmpty(event.title)) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.title, TitleFragment.build(event.title, true));
            ft.commit();
        }
    }


    /**
     * A marker event with no fields; only its type is matched by subscribers.
     */
    public class BackEvent {

    }
}
