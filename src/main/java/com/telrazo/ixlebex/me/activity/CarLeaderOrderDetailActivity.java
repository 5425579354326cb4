/*
 * Shows CarLeaderOrderDetailFrg under a title bar that has an extra TitleButton.
 */
package com.telrazo.ixlebex.me.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.me.frg.CarLeaderOrderDetailFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.base_activity)
public class CarLeaderOrderDetailActivity extends BaseActivity {

    public static Intent intentBuilder(Context context) {
        return new CarLeaderOrderDetailActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        setStatusBar();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // This activity has no @Subscribe method, so the extra button is not handled here. Any
        // subscriber must match on the button's name, as CarLeaderChoiceTimeActivity.sure() does.
        fragmentTransaction.replace(R.id.title, TitleFragment.build("运单明细", true, new TitleFragment.TitleButton("筛选")));
        fragmentTransaction.replace(com.ralmetra.R.id.content, CarLeaderOrderDetailFrg.build());
        fragmentTransaction.commit();
    }

}
