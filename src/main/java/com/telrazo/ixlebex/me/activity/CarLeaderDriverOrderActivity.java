/*
 * Shows CarLeaderDriverOrderFrg under a title bar.
 */
package com.telrazo.ixlebex.me.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.me.frg.CarLeaderDriverOrderFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.base_activity)
public class CarLeaderDriverOrderActivity extends BaseActivity {
    public static Intent intentBuilder(Context context) {
        return new CarLeaderDriverOrderActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        setStatusBar();
        // The title and the order fragment are committed together. The content id is taken from
        // com.ralmetra.R, not the app's R.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.title, TitleFragment.build("运单", true));
        fragmentTransaction.replace(com.ralmetra.R.id.content, CarLeaderDriverOrderFrg.build());
        // The transaction is not added to the back stack, so a back press does not undo these
        // replacements.
        fragmentTransaction.commit();
    }

}
