package com.telrazo.ixlebex.me.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.me.frg.CarLeaderDetailFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.base_activity)
public class CarLeaderDetailActivity extends BaseActivity {
    /**
     * Builds the intent for the generated CarLeaderDetailActivity_ subclass.
     */
    public static Intent intentBuilder(Context context) {
        return new CarLeaderDetailActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        setStatusBar();
        // The title goes into R.id.title and the detail fragment into the content container, whose
        // id comes from com.ralmetra.R. Both are committed in one transaction.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.title, TitleFragment.build("车队长详情", true));
        fragmentTransaction.replace(com.ralmetra.R.id.content, CarLeaderDetailFrg.build());
        fragmentTransaction.commit();
    }
}
