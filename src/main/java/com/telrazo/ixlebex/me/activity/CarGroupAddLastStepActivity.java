/*
 * Hosts the last step of adding to a car group: the shared title container is hidden and only the
 * step fragment goes into the content container, committed right after the status bar is set.
 */
package com.telrazo.ixlebex.me.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.ralmetra.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.me.frg.CarGroupAddLastStepFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.base_activity)
public class CarGroupAddLastStepActivity extends BaseActivity {

  @ViewById FrameLayout titleLayout;

  @AfterViews public void afterView() {
    setStatusBar();
    // Hidden because no title fragment is added here, so the content fragment is shown on its own.
    titleLayout.setVisibility(View.GONE);

    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.content, CarGroupAddLastStepFrg.build());
    transaction.commit();
  }

  public static Intent intentBuilder(Context context) {
    return new CarGroupAddLastStepActivity_.IntentBuilder_(context).get();
  }
}
