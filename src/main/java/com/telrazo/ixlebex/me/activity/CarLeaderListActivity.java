/*
 * Shows CarLeaderListFrg under a title bar.
 */
package com.telrazo.ixlebex.me.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.me.frg.CarLeaderListFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.base_activity)
public class CarLeaderListActivity extends BaseActivity {
    /**
     * Builds the Intent for the AndroidAnnotations-generated CarLeaderListActivity_. Starting that
     * subclass is what runs the layout injection and afterView.
     */
    public static Intent intentBuilder(Context context) {
        return new CarLeaderListActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        // The fragments attach only after commit() runs, and commit() is asynchronous. So
        // setStatusBar here runs before the fragments attach.
        setStatusBar();
        // The title and the leader list are committed together. The content id is taken from
        // com.ralmetra.R, not the app's R.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.title, TitleFragment.build("选择车队长", true));
        fragmentTransaction.replace(com.ralmetra.R.id.content, CarLeaderListFrg.build());
        // The transaction is not added to the back stack, so a back press does not reverse it.
        fragmentTransaction.commit();
    }

}
