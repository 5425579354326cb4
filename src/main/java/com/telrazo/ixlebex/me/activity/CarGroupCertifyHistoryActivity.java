/*
 * Hosts the car management record list under a titled header, set up in one transaction after the
 * status bar once the views are bound.
 */
package com.telrazo.ixlebex.me.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.me.frg.CarGroupCertifyHistoryFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.base_activity)
public class CarGroupCertifyHistoryActivity extends BaseActivity {

  @AfterViews public void afterView() {
    setStatusBar();

    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.title, TitleFragment.build("车辆管理记录", true));
    transaction.replace(R.id.content, CarGroupCertifyHistoryFrg.build());
    transaction.commit();
  }

  /**
   * Builds a plain intent for the generated subclass with no extras.
   */
  public static Intent intentBuilder(Context context) {
    return new CarGroupCertifyHistoryActivity_.IntentBuilder_(context).get();
  }
}
